// Stand-in for the OkGo library's Response model (com.lzy.okgo.model), written for this app from its callers.
package com.lzy.okgo.model;

/**
 * What a callback receives: the converted body on success, or the failure (exception, HTTP code)
 * on error.
 */
public final class Response<T> {

    private final T body;
    private final Throwable exception;
    private final int code;
    private final String message;
    private final boolean success;
    private final okhttp3.Response rawResponse;

    private Response(T body, Throwable exception, okhttp3.Response raw, boolean success) {
        this.body = body;
        this.exception = exception;
        this.rawResponse = raw;
        this.success = success;
        this.code = raw == null ? -1 : raw.code();
        this.message = raw == null ? (exception == null ? null : exception.getMessage()) : raw.message();
    }

    public static <T> Response<T> success(T body, okhttp3.Response raw) {
        return new Response<>(body, null, raw, true);
    }

    public static <T> Response<T> error(Throwable exception, okhttp3.Response raw) {
        return new Response<>(null, exception, raw, false);
    }

    /** The converted body; null on error. */
    public T body() {
        return body;
    }

    /** Why the request failed; null on success. */
    public Throwable getException() {
        return exception;
    }

    /** The HTTP status code, or -1 when no response arrived. */
    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public boolean isSuccessful() {
        return success;
    }

    /** The OkHttp response, or null when none arrived. Its body may already be consumed. */
    public okhttp3.Response getRawResponse() {
        return rawResponse;
    }
}
