// Stand-in for the OkGo library's AbsCallback (com.lzy.okgo.callback), written for this app from its callers.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Base for the app's callbacks: subclasses implement onSuccess and convertResponse; onStart,
 * onError and onFinish do nothing unless overridden.
 */
public abstract class AbsCallback<T> implements Callback<T> {

    @Override
    public void onStart(Request<T, ? extends Request> request) {
    }

    @Override
    public abstract void onSuccess(Response<T> response);

    @Override
    public void onError(Response<T> response) {
    }

    @Override
    public void onFinish() {
    }
}
