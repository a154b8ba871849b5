package com.melneren.myyxapp.entity;

/**
 * Holds the fields of one token request result: a request code, vendor name, token, request id,
 * result code, message and failure data.
 */
public class UmengTokenBean {

    public int requestCode;
    public String vendorName;
    public String token;
    public String requestId;
    public String code;
    public String msg;
    public String carrierFailedResultData;
}
