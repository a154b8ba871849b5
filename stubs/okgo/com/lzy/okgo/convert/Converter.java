// Stand-in for the OkGo library's Converter (com.lzy.okgo.convert), written for this app from its callers.
package com.lzy.okgo.convert;

/**
 * Turns a raw OkHttp response into the value a callback receives. Called on the background
 * thread that received the response.
 */
public interface Converter<T> {
    T convertResponse(okhttp3.Response response) throws Throwable;
}
