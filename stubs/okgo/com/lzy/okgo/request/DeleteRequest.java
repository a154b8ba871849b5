// Stand-in for the OkGo library's DeleteRequest (com.lzy.okgo.request), written for this app from its callers.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.BodyRequest;

/** A DELETE with a body; see BodyRequest for what the body holds. */
public class DeleteRequest<T> extends BodyRequest<T, DeleteRequest<T>> {

    public DeleteRequest(String url) {
        super(url);
    }

    @Override
    public String getMethod() {
        return "DELETE";
    }
}
