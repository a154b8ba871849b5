/*
 * Holds gender, mobile, remark and a permission array set by the constructor; the array is stored
 * by reference, so later changes to it show through.
 */
package com.melneren.myyxapp.entity;

public class AddSonCodeBean {

    public AddSonCodeBean(String gender, String mobile, String remark, String[] permissions) {
        this.gender = gender;
        this.mobile = mobile;
        this.remark = remark;
        this.permissions = permissions;
    }

    public String gender;
    public String mobile;
    public String remark;
    public String[] permissions;
}
