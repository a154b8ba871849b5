/*
 * Carries the values for one order submission; the caller supplies six of them and the constructor
 * sets type to a fixed value.
 */
package com.melneren.myyxapp.entity;

public class SubmitRecoverOrderBean {
    public String address;
    public String addressId;
    public String catalogId;
    public String type;
    public boolean isPackage;
    public String villageId;
    public String woa;

    public SubmitRecoverOrderBean(String address, String addressId, String catalogId, boolean isPackage, String villageId, String woa) {
        this.address = address;
        this.addressId = addressId;
        this.catalogId = catalogId;
        this.isPackage = isPackage;
        // Not a constructor parameter: every instance built here starts with type "2", and only a
        // later direct assignment changes it.
        this.type = "2";
        this.villageId = villageId;
        this.woa = woa;
    }
}
