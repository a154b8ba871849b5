/*
 * Holds one page of saved shops, each with name, contact, address, score, pictures and option
 * labels.
 */
package com.melneren.myyxapp.entity;

import java.util.List;

/**
 * 我的 收藏的商店
 */
public class MyScShopBean {

    public int pageNum;
    public int totalCount;
    public List<RowsBean> rows;

    public static class RowsBean {
        public String createdAt;
        public Object distance;
        /**
         * Coordinates, balance, intro, areaId and status are untyped Object fields, so their
         * values need a type check before use.
         */
        public Object lng;
        public Object lat;
        public OptionsBean options;
        public String title;
        public Object balance;
        public String contact;
        public String id;
        public Object intro;
        public Object areaId;
        public double score;
        public String name;
        public String mobile;
        public String address;
        public Object status;
        public List<String> pics;

        public static class OptionsBean {
            public List<String> labels;
        }
    }
}
