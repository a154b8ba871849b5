/*
 * Paged holder whose rows each describe one service order, with catalog fields, forecast price
 * range, location, appointment times, shop and contact details, and a StatusBean pairing a numeric
 * code with its label.
 */
package com.melneren.myyxapp.entity;

import java.util.List;

public class ShopServiceOrderBean {

    public int totalCount;
    public int pageNum;
    public List<RowsBean> rows;

    public static class RowsBean {

        public int id;
        public int l2CatalogId;
        public String l2CatalogName;
        public String l2CatalogRemark;
        public String l2CatalogPic;
        public String l2CatalogDesc;
        public String orderNumber;
        /**
         * The forecast bounds are ints while the final price is a String, so comparing them needs
         * a conversion first.
         */
        public int forecastMinPrice;
        public int forecastMaxPrice;
        public double lat;
        public double lng;
        /**
         * Code and label travel together; code suits comparisons and label suits display.
         */
        public StatusBean status;
        public String price;
        public String feeUnitDesc;
        public String createdAt;
        public String appointedAt;
        public String appointedTimeRange;
        public int shopId;
        public String shopName;
        public String contactor;
        public String mobile;
        public String address;
        public String remark;
        public String userId;


        public static class StatusBean {

            public int code;
            public String label;
        }
    }
}
