/*
 * Holds one shop record as public mutable fields, with OptionsBean wrapping a list of labels and
 * ImpeachInfoBean wrapping one tips string.
 */
package com.melneren.myyxapp.entity;

import java.util.List;

public class ShopDetailsBean {

    public String id;
    public String title;
    public String name;
    public String intro;
    public String contact;
    public String mobile;
    public String address;
    /**
     * Primitive doubles, so an unset coordinate reads as 0.0, not null.
     */
    public double lat;
    public double lng;
    public String createdAt;
    public String score;
    public OptionsBean options;
    public int areaId;
    public String balance;
    /**
     * Defaults to false when never assigned.
     */
    public boolean hasFollowed;
    public ImpeachInfoBean impeachInfo;
    public List<String> pics;

    public static class OptionsBean {
        public List<String> labels;
    }

    public static class ImpeachInfoBean {

        public String tips;
    }
}
