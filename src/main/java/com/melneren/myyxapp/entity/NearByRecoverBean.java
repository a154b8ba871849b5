/*
 * Describes one recycling station with contact, double coordinates, an int distance and serve
 * radius, and an untyped village count.
 */
package com.melneren.myyxapp.entity;

/**
 * 设置 我的回收站
 */
public class NearByRecoverBean {

    public String name;
    public String address;
    public String contact;
    public String mobile;
    public double lng;
    public double lat;
    public int distance;
    public String id;
    public Object villageCount;
    public int serveRadius;
}
