/*
 * Generic reply envelope: errmsg and errno have fixed types, while data takes whatever type T
 * names.
 */
package com.melneren.myyxapp.http;

import java.io.Serializable;

/**
 * <p>描述：接口返回的统一数据结构，errno为0表示成功，data为数据实体</p>
 */
public class ResponseDataModel<T> implements Serializable {

    private static final long serialVersionUID = 5213230387175987834L;
    public String errmsg;
    public int errno;
    public T data;

}
