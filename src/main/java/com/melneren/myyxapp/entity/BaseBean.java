/*
 * Common response envelope: errmsg, a numeric errno (0 with "success" in the sample) and a
 * timestamp kept as text.
 */
package com.melneren.myyxapp.entity;

public class BaseBean {

    /**
     * errmsg : success
     * errno : 0
     * timestamp : 1649601497977
     */

    public String errmsg;
    public int errno;
    public String timestamp;

}
