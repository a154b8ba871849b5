// Stand-in for the OkGo library's PutRequest (com.lzy.okgo.request), written for this app from its callers.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.BodyRequest;

/** A PUT with a body; see BodyRequest for what the body holds. */
public class PutRequest<T> extends BodyRequest<T, PutRequest<T>> {

    public PutRequest(String url) {
        super(url);
    }

    @Override
    public String getMethod() {
        return "PUT";
    }
}
