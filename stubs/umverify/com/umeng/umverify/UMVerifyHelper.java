// Stand-in for the UMVerify one-tap login SDK's UMVerifyHelper (com.umeng.umverify), written for
// this app from its callers. This stand-in has no carrier sign-in service behind it: it never
// obtains a token, and every token request fails, so the app falls back to its SMS-code login.
package com.umeng.umverify;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;
import com.umeng.umverify.view.UMAuthUIConfig;

/**
 * One-tap login helper. getLoginToken answers, posted on the main thread, through
 * {@link UMTokenResultListener#onTokenFailed} with {@code {"code":"600011","msg":...}}: no
 * one-tap service is available here. The auth-page settings are kept but no page is shown.
 */
public final class UMVerifyHelper {

    /** The failure code sent for every token request: no one-tap service. */
    public static final String CODE_NO_SERVICE = "600011";
    private static final String MSG_NO_SERVICE = "One-tap login is not available";

    private static volatile UMVerifyHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context appContext;
    private volatile UMTokenResultListener tokenListener;
    private UMAuthUIControlClickListener uiClickListener;
    private UMAuthUIConfig authUIConfig;

    private UMVerifyHelper() {
    }

    /** The single helper; the listener given replaces the one given before. */
    public static UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        if (instance == null) {
            synchronized (UMVerifyHelper.class) {
                if (instance == null) {
                    instance = new UMVerifyHelper();
                }
            }
        }
        if (context != null) {
            instance.appContext = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
        }
        instance.tokenListener = listener;
        return instance;
    }

    /** Replaces (or, with null, removes) the token listener. */
    public void setAuthListener(UMTokenResultListener listener) {
        this.tokenListener = listener;
    }

    /** Asks for a login token; the answer (always a failure here) goes to the token listener. */
    public void getLoginToken(Activity activity, int timeoutMs) {
        final String result = new UMTokenRet(CODE_NO_SERVICE, MSG_NO_SERVICE, null).toJsonString();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                UMTokenResultListener listener = tokenListener;
                if (listener != null) {
                    listener.onTokenFailed(result);
                }
            }
        });
    }

    /** Closes the auth page; none is ever shown here. */
    public void quitLoginPage() {
    }

    public void setAuthUIConfig(UMAuthUIConfig config) {
        this.authUIConfig = config;
    }

    public UMAuthUIConfig getAuthUIConfig() {
        return authUIConfig;
    }

    public void setUIClickListener(UMAuthUIControlClickListener listener) {
        this.uiClickListener = listener;
    }

    /** Removes custom XML views from the auth page; there are none here. */
    public void removeAuthRegisterXmlConfig() {
    }

    /** Removes custom views from the auth page; there are none here. */
    public void removeAuthRegisterViewConfig() {
    }

    /** Drops the pre-login listener; there is none here. */
    public void releasePreLoginResultListener() {
    }
}
