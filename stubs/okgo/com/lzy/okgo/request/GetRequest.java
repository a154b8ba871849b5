// Stand-in for the OkGo library's GetRequest (com.lzy.okgo.request), written for this app from its callers.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import okhttp3.HttpUrl;
import okhttp3.RequestBody;

/** A GET: the string parameters go into the query string; no body is sent. */
public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    protected HttpUrl generateUrl() {
        return urlWithParams();
    }

    @Override
    protected RequestBody generateRequestBody() {
        return null;
    }
}
