// Stand-in for the OkGo library's Callback (com.lzy.okgo.callback), written for this app from its callers.
package com.lzy.okgo.callback;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Receives the life cycle of one request: onStart on the thread that called execute, then
 * convertResponse on the network thread, then onSuccess or onError and finally onFinish on the
 * main thread.
 */
public interface Callback<T> extends Converter<T> {
    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();
}
