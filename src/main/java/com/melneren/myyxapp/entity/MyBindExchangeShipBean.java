/*
 * Describes one exchange point with its address, double coordinates, contact, canGroupon and
 * canSelf flags and timestamps; distance and icon are untyped Object fields.
 */
package com.melneren.myyxapp.entity;

/**
 * 设置 解绑回收站  地址
 */
public class MyBindExchangeShipBean {

    public String id;
    public String name;
    public String province;
    public String city;
    public String area;
    public String address;
    public double lng;
    public double lat;
    public Object distance;
    public String contact;
    public String mobile;
    public boolean canGroupon;
    public boolean canSelf;
    public String createdAt;
    public String updatedAt;
    public Object icon;
}
