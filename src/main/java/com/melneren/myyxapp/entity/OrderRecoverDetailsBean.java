/*
 * Describes one recycling order in full: seller, user, address, village, shop, catalog, totals,
 * coded type and status, and its item lines. Every class here is Serializable, so the order and
 * its items can be serialized together.
 */
package com.melneren.myyxapp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情--回收
 */
public class OrderRecoverDetailsBean implements Serializable {

    public int id;
    public String orderNumber;
    public String sellerName;
    public String sellerMobile;
    public TypeBean type;
    public StatusBean status;
    public String sellerNick;
    public int shopId;
    public boolean isPackage;
    public String province;
    public String city;
    public String area;
    public String address;
    /**
     * price and gp are longs here, unlike the String or int forms in the list rows, so moving
     * values between them needs conversion.
     */
    public long price;
    public String weight;
    public long gp;
    public String userId;
    public String userName;
    public String userMobile;
    public String userNick;
    public Object voa;
    public Object paidAt;
    public String createdAt;
    public String woa;
    public Object villageAddress;
    public int villageId;
    public Object recycledAt;
    public Object appointedAt;
    public String shopName;
    public int sellerId;
    public int catalogId;
    public String villageName;
    public String catalogName;


    public double lat;
    public double lng;
    public boolean cashOnly;
    /**
     * Each item carries its own sub-order number, weight, price, gp, catalog and status.
     */
    public List<ItemsBean> items;

    public static class TypeBean implements Serializable {
        public int code;
        public String label;
    }

    public static class StatusBean implements Serializable {
        public int code;
        public String label;
    }

    public static class ItemsBean implements Serializable {
        public String id;
        public String orderNumber;
        public String subOrderNumber;
        public String weight;
        public long price;
        public long gp;
        public String catalogId;
        public String catalogName;
        public StatusBeanX status;


        /**
         * StatusBeanX holds the same code-and-label pair as the order-level StatusBean but is a
         * separate class.
         */
        public static class StatusBeanX implements Serializable {
            public int code;
            public String label;
        }
    }
}
