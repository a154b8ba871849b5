/*
 * Wraps a single url string.
 */
package com.melneren.myyxapp.entity;

public class UpPicBean {

    public String url;
}
