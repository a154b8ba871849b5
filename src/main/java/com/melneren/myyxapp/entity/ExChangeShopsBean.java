package com.melneren.myyxapp.entity;

import java.util.List;

/**
 * One page of the exchange shop: total count, page count, category filters and goods.
 */
public class ExChangeShopsBean {


    public int count;
    public int totalPages;
    public List<FilterCategoryListBean> filterCategoryList;

    /**
     * The sample shows id 0 named 全部 as the catch-all filter at level L1.
     */
    public static class FilterCategoryListBean {
        /**
         * id : 0
         * name : 全部
         * keywords :
         * desc :
         * pid : 0
         * picUrl : null
         * level : L1
         * sortOrder : 0
         * addTime : 2020-06-18 17:25:30
         * updateTime : 2020-06-18 17:25:30
         * deleted : false
         */

        public int id;
        public String name;
        public String keywords;
        public String desc;
        public int pid;
        public String iconUrl;
        public String picUrl;
        public String level;
        public int sortOrder;
        public String addTime;
        public String updateTime;
        public boolean deleted;
    }

    public List<GoodsListBean> goodsList;

    public static class GoodsListBean {
        /**
         * id : 1412534846106443778
         * name : 测试
         * brief : 测试
         * picUrl : null
         * isHot : false
         * isNew : false
         * counterPrice : 555.0
         * retailPrice : 5.0
         * costPrice : null
         * company : null
         * gp : 5.0
         * creditType : 2
         * creditPrice : 37.0
         * sales : 0
         * browse : null
         * categoryId : null
         * keywords : null
         * isOnSale : null
         * sortOrder : null
         * goodsSn : null
         * detail : null
         * gallery : null
         * addTime : null
         * updateTime : null
         * deleted : null
         * shareUrl : null
         * unit : null
         * brandId : null
         * wholesalePrice : null
         * maxCouponPrice : null
         */

        public String id;
        public String name;
        public String brief;
        public String picUrl;
        public boolean isHot;
        public boolean isNew;
        public double counterPrice;
        public double retailPrice;
        /**
         * Object fields take whatever JSON type arrives, null included; check the runtime type
         * before casting.
         */
        public Object costPrice;
        public Object company;
        /**
         * creditPrice is a String although the sample value is 37.0, so compare it numerically
         * only after parsing.
         */
        public String creditPrice;
        /**
         * creditType is an int code; the sample uses 2.
         */
        public int creditType;
        public int sales;
        public Object browse;   //访问量
        public Object categoryId;
        public Object keywords;
        public Object isOnSale;
        public Object sortOrder;
        public Object goodsSn;
        public Object detail;
        public Object gallery;
        public Object addTime;
        public Object updateTime;
        public Object deleted;
        public Object shareUrl;
        public Object unit;
        public Object brandId;
        public Object wholesalePrice;
        public Object maxCouponPrice;
    }
}
