/*
 * Holds a response envelope: an error number and message, a timestamp, and a data payload carried
 * as a plain string.
 */
package com.melneren.myyxapp.entity;

import java.io.Serializable;

/**
 * 登录界面 登录成功
 */
public class LoginSuccessBean implements Serializable {

    public String data;
    public int errno;
    public String timestamp;
    public String errmsg;

}
