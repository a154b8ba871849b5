/*
 * Holds only errno and errmsg from a response with no data and copies them into a new
 * ResponseDataModel.
 */
package com.melneren.myyxapp.http;

import java.io.Serializable;

/**
 * <p>描述：返回数据中data为空</p>
 */
public class ResponseEmptyModel<T> implements Serializable {

    private static final long serialVersionUID = -1477609349345966116L;
    public String errmsg;
    public int errno;

    public ResponseDataModel toLzyResponse() {
        ResponseDataModel lzyResponse = new ResponseDataModel();
        lzyResponse.errno = errno;
        lzyResponse.errmsg = errmsg;
        return lzyResponse;
    }

}
