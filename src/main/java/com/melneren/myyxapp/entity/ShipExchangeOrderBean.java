/*
 * Holds one page of exchange orders, each with a status, a breakdown of prices, payment and
 * shipping times, a ship point, consignee details, allowed actions and its goods lines. It has the
 * same order shape as MyJfGoodsBean with more price and time fields and pageNum paging.
 */
package com.melneren.myyxapp.entity;

import java.util.List;

/**
 * 商城--我的兑换订单
 */
public class ShipExchangeOrderBean {

    public int pageNum;
    public int totalCount;
    public List<RowsBean> rows;

    public static class RowsBean {
        public int id;
        public String orderSn;
        public int orderStatus;
        public String orderStatusText;
        public HandleOptionBean handleOption;
        /**
         * Each price component is a double held separately; nothing here sums them into
         * actualPrice.
         */
        public double actualPrice;
        public double orderPrice;
        public double freightPrice;
        public double couponPrice;
        public double integralPrice;
        public double grouponPrice;
        public double goodsPrice;
        /**
         * payId, endTime and confirmTime are untyped Object fields and need a type check before
         * use.
         */
        public Object payId;
        public int shipId;
        public ShipBean ship;
        /**
         * shipTime and updateTime start as empty strings, so they are non-null unless null is
         * assigned; payTime and addTime have no default.
         */
        public String shipTime = "";
        public int userId;
        public String payTime;
        public Object endTime;
        public String updateTime = "";
        public String addTime;
        public String address;
        public String message;
        public String mobile;
        public String consignee;
        public int comments;
        public Object confirmTime;
        public List<GoodsListBean> goodsList;

        /**
         * An action flag that is not set stays false.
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

        public static class ShipBean {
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

        /**
         * Unlike the goods lines in MyJfGoodsBean, these have no deleted flag.
         */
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
            public int brandId;
            public List<String> specifications;
        }
    }
}
