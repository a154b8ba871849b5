// Stand-in for the Easemob chat SDK / EaseIM kit (com.hyphenate), written for this app.
package com.hyphenate;

/** Error codes reported through {@link EMCallBack#onError(int, String)}. */
public final class EMError {
    public static final int EM_NO_ERROR = 0;
    public static final int GENERAL_ERROR = 1;
    public static final int INVALID_USER_NAME = 101;
    public static final int INVALID_PASSWORD = 102;
    public static final int USER_NOT_LOGIN = 201;
    public static final int USER_ALREADY_LOGIN = 200;

    private EMError() {
    }
}
