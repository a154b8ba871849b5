/*
 * Holds a list of exchange orders with a count and a total page number rather than a page index.
 * Each order has a status, prices, consignee, times, a ship point, allowed actions and its goods
 * lines.
 */
package com.melneren.myyxapp.entity;

import java.util.List;

/**
 * 商场--我的兑换
 */
public class MyJfGoodsBean {

    /**
     * count and totalPages describe paging here, unlike the pageNum and totalCount of the other
     * list holders.
     */
    public int count;
    public int totalPages;
    public List<DataBean> data;

    public static class DataBean {


        public int id;
        public String orderSn;
        /**
         * orderStatus is the numeric state and orderStatusText its ready-made label.
         */
        public int orderStatus;
        public String orderStatusText;
        public HandleOptionBean handleOption;
        /**
         * Prices are doubles, so sums of them can carry binary rounding error.
         */
        public double actualPrice;
        public double goodsPrice;
        public String consignee;
        public String mobile;
        public String shipTime;
        public String updateTime;
        public String addTime;
        public ShipInfoBean shipInfo;
        public List<GoodsListBean> goodsList;


        /**
         * Each flag says whether one action on the order is offered; a flag that is not set stays
         * false.
         */
        public static class HandleOptionBean {
            public boolean cancel;
            public boolean delete;
            public boolean pay;
            public boolean comment;
            public boolean confirm;
            public boolean refund;
            public boolean rebuy;
        }

        public static class ShipInfoBean {
            public int id;
            public String name;
            public Object icon;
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


        }

        public static class GoodsListBean {
            public int id;
            public int orderId;
            public int goodsId;
            public int productId;
            public String goodsName;
            public String goodsSn;
            public int number;
            public double price;
            public String picUrl;
            public int comment;
            public String addTime;
            public String updateTime;
            public boolean deleted;
            public int brandId;
            /**
             * Each goods line has a quantity in number and a price; specifications are plain
             * strings.
             */
            public List<String> specifications;
        }

    }
}
