/*
 * Holds one page of recycling orders for the user, each row with seller, user, address, village,
 * shop, catalog, price and coded type and status.
 */
package com.melneren.myyxapp.entity;

import java.util.List;

/**
 * 设置 我的反馈
 */
public class MyRecoverListBean {

    public int pageNum;
    public int totalCount;
    public List<RowsBean> rows;


    public static class RowsBean {

        public int id;
        public String orderNumber;
        public String sellerName;
        public String sellerMobile;
        public TypeBean type;
        public StatusBean status;
        public String sellerNick;
        /**
         * Compared with the rows in ManagerRecoverBean, shopId, sellerId and catalogId are ints
         * here, gp is a String and woa is a double, so values cannot be copied between the two row
         * types without conversion.
         */
        public int shopId;
        public boolean isPackage;
        public String province;
        public String city;
        public String area;
        public String address;
        /**
         * price is a String and weight is Object, so both need parsing or a type check before
         * arithmetic.
         */
        public String price;
        public Object weight;
        public String gp;
        public String userId;
        public String userName;
        public String userMobile;
        public String userNick;
        public String paidAt;
        public String createdAt;
        public String recycledAt;
        public Object appointedAt;
        public String shopName;
        public String villageName;
        public int villageId;
        public int sellerId;
        public int catalogId;
        public String catalogName;
        public double woa;
        public Object voa;
        public String villageAddress;

        public static class TypeBean {
            public int code;
            public String label;
        }

        public static class StatusBean {
            public int code;
            public String label;
        }
    }
}
