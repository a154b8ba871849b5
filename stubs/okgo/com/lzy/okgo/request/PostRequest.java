// Stand-in for the OkGo library's PostRequest (com.lzy.okgo.request), written for this app from its callers.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.BodyRequest;

/** A POST with a body; see BodyRequest for what the body holds. */
public class PostRequest<T> extends BodyRequest<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}
