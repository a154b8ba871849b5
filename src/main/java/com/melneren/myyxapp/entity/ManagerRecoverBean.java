/*
 * Holds one page of recycling orders with the page number and total count, each row carrying
 * seller, user, address, village, shop and price details. Status, type and income type are
 * code-and-label pairs nested in the row.
 */
package com.melneren.myyxapp.entity;

import java.util.List;

/**
 * 回收管理者 去工作
 * 平台引导的回收单
 */
public class ManagerRecoverBean {

    public int pageNum;
    public int totalCount;
    public List<RowsBean> rows;

    public static class RowsBean {
        public int id;
        public String orderNumber;
        public String sellerName;
        /**
         * Fields typed as Object accept any value, so code that reads them must check the runtime
         * type before casting.
         */
        public Object sellerMobile;
        public TypeBean type;
        public StatusBean status;
        public Object sellerNick;
        public String shopId;
        public boolean isPackage;
        public String province;
        public String city;
        public String area;
        public String address;
        /**
         * Price and weight are strings here, so arithmetic on them needs parsing first.
         */
        public String price;
        public String weight;
        public int gp;
        public String userId;
        public String userName;
        public String userMobile;
        public String userNick;
        public Object voa;
        public Object paidAt;
        public String createdAt;
        public String woa;
        public String villageAddress;
        public int villageId;
        public Object recycledAt;
        public Object appointedAt;
        public String shopName;
        public IncomeTypeBean incomeType;
        public String sellerId;
        public String catalogId;
        public String villageName;
        public Object items;
        public String catalogName;
        /**
         * Coordinates start at 0, so a row without a location keeps 0,0 rather than an unset
         * marker.
         */
        public double lat = 0;
        public double lng = 0;
        public boolean cashOnly;



        public static class TypeBean {
            public int code;
            public String label;
        }

        public static class StatusBean {
            public int code;
            public String label;
        }

        public static class IncomeTypeBean {
            public int code;
            public String label;
        }
    }
}
