/*
 * Holds one page of service orders, each with its second-level catalog, price, contact, shop,
 * location, appointment, forecast price range, remark and coded status.
 */
package com.melneren.myyxapp.entity;

import java.util.List;

/**
 * 设置  我的服务订单
 */
public class MyServiceOrderBean {

    public int pageNum;
    public int totalCount;
    public List<RowsBean> rows;

    public static class RowsBean {
        public boolean evaluate;
        public int id;
        public int userId;
        public int l2CatalogId;
        public String l2CatalogName;
        /**
         * price and the forecast bounds are ints, so a fractional amount cannot be held here.
         */
        public int price;
        public String l2CatalogRemark;
        public String l2CatalogDesc;
        public String feeUnitDesc;
        public String l2CatalogPic;
        public String orderNumber;
        public String contactor;
        public String mobile;
        public String shopId;
        public String shopName;
        public double lat;
        public double lng;
        public String address;
        public String appointedTimeRange;
        public int forecastMinPrice;
        public int forecastMaxPrice;
        public String appointedAt;
        public String remark;
        public StatusBean status;
        public String orderReceivingAt;
        public String createdAt;

        /**
         * The status code is a String here, unlike the int codes of most other status holders.
         */
        public static class StatusBean {
            public String code;
            public String label;
        }
    }
}
