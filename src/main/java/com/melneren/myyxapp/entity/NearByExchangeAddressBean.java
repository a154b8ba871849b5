/*
 * Describes one exchange point near the user, with address, contact, canGroupon and canSelf flags
 * and timestamps.
 */
package com.melneren.myyxapp.entity;

/**
 * 设置 附近可兑换的地址
 */
public class NearByExchangeAddressBean {

    public String name;
    public String icon;
    public String province;
    public String city;
    public String area;
    public String address;
    /**
     * Coordinates are Strings and distance is an int here, unlike the double coordinates of
     * MyBindExchangeShipBean.
     */
    public String lng;
    public String lat;
    public int distance;
    public String id;
    public String contact;
    public String mobile;
    public boolean canGroupon;
    public boolean canSelf;
    public String createdAt;
    public String updatedAt;
}
