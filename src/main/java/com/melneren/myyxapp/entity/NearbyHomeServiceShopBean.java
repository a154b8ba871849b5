/*
 * Describes one shop with location, distance, title, intro, score, pictures, option labels and a
 * coded status. It and its nested classes are Serializable, and SearchShopBean uses it as its row
 * type.
 */
package com.melneren.myyxapp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 周边上门服务店铺 列表
 * 查找附近店铺
 */
public class NearbyHomeServiceShopBean implements Serializable {

    public String createdAt;
    public int distance;
    public double lng;
    public double lat;
    public OptionsBean options;
    public String title;
    public int balance;
    public String contact;
    public String id;
    public String intro;
    public int areaId;
    /**
     * score is a String here, while the saved-shop rows in MyScShopBean hold it as a double.
     */
    public String score;
    public String name;
    public String mobile;
    public String address;
    public StatusBean status;
    public List<String> pics;


    public static class OptionsBean implements Serializable {
        public List<String> labels;
    }

    public static class StatusBean implements Serializable {
        public int code;
        public String label;
    }
}
