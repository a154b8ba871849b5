/*
 * Holds an application name and an access token with its expires_in number, 7200 in the sample.
 */
package com.melneren.myyxapp.entity;

public class ImAtuhBean {

    public String application;

    /**
     * access_token :
     * expires_in : 7200
     */

    public String access_token;
    public int expires_in;

}
