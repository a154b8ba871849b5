// Stand-in for the AMap search library (com.amap.api.services), written for this app.
package com.amap.api.services.core;

/** Checked exception of the search services, with a numeric error code (1000 = success). */
public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    public static final int CODE_AMAP_INVALID_PARAMS = 1901;

    private final int errorCode;

    public AMapException(String message) {
        this(message, CODE_AMAP_INVALID_PARAMS);
    }

    public AMapException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() { return errorCode; }
    public String getErrorMessage() { return getMessage(); }
}
