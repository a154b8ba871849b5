/*
 * Holds one goods detail payload: core info, attribute rows, brand, a comment count with data,
 * question-and-answer issues, the product rows and the specification groups, plus a share image
 * and a collect flag. Products and specifications fit together by value text: a ProductListBean's
 * specifications list, such as ["紫色","大"] in the sample, holds value texts, and the sample value
 * 紫色 appears as a ValueListBean value under specification 颜色. goodsId ties attribute, product and
 * value rows back to the goods. All members are public fields with no logic.
 */
package com.melneren.myyxapp.entity;

import java.util.List;

public class GoodsDetailsBean {

    /**
     * Explicit no-argument constructor; it sets nothing, so every field starts at its Java
     * default.
     */
    public GoodsDetailsBean() {

    }

    public List<AttributeBean> attribute;
    public BrandBean brand;
    public CommentBean comment;
    /**
     * The element type is unbound, so entries arrive untyped.
     */
    public List<?> groupon;
    public InfoBean info;
    public List<IssueBean> issue;
    public List<ProductListBean> productList;
    public String shareImage;
    public List<SpecificationListBean> specificationList;
    public int userHasCollect;  //1 收藏   0 未收藏
    /**
     * One variant of the goods; its specifications list holds one value text per specification
     * group, in the sample a colour value and then a size value.
     */
    public static class ProductListBean {
        /**
         * id : 1309635866563829762
         * goodsId : 1001002
         * specifications : ["紫色","大"]
         * price : 0.01
         * number : 0
         * addTime : 2020-10-22 18:28:15
         * updateTime : 2020-12-18 01:16:29
         * deleted : false
         */

        public String id;
        public int goodsId;
        /**
         * A double, so the sample 0.01 is held in binary floating point and sums of prices can
         * drift by tiny amounts.
         */
        public double price;
        public int number;
        public String url;
        public String addTime;
        public String updateTime;
        public boolean deleted;
        public List<String> specifications;
    }

    public static class AttributeBean {
        /**
         * id : 1000726
         * goodsId : 1001000
         * attribute : 货号
         * value : 170102-2
         * addTime : 2020-10-22 18:28:15
         * updateTime : 2020-11-20 23:15:08
         * deleted : false
         */

        public int id;
        public int goodsId;
        public String attribute;
        public String value;
        public String addTime;
        public String updateTime;
        public boolean deleted;
    }

    /**
     * Every field is Object because the sample mixes numbers, booleans, text, null and a nested
     * object here; values need a type check before use.
     */
    public static class BrandBean {
        /**
         * addTime : 2020-10-22 18:09:14
         * adminId : 1001001
         * autoUpdateGood : true
         * addPrecent : 0
         * deleted : false
         * desc : ss
         * floorPrice : 0
         * id : 1001001
         * shareUrl : null
         * sortOrder : 50
         * updateTime : 2020-10-22 18:09:14
         * defaultCategoryId : 1005009
         * defaultPages : {"avatar":"","bg_img":"","categories":"1001047,1005008,1005009,1008009,1008011,1011014,1011015,1011016","freight":"30","pagename":"","posttype":"i","readme":"","shops":"","shopsname":""}
         * commpany : 10%
         */

        public Object addPrecent;
        public Object addTime;
        public Object adminId;
        public Object autoUpdateGood;
        public Object commpany;
        public Object defaultCategoryId;
        /**
         * A nested object in the sample whose categories entry is one comma-separated string of
         * ids.
         */
        public Object defaultPages;
        public Object deleted;
        public Object desc;
        public Object floorPrice;
        public Object id;
        public Object name;
        public Object picUrl;
        public Object shareUrl;
        public Object shopUrl;
        public Object sortOrder;
        public Object updateTime;
    }

    /**
     * count is an int and data an untyped list.
     */
    public static class CommentBean {

        public int count;

        public List<?> data;
    }

    /**
     * The main goods record; id and goodsSn are Strings, while brandId and categoryId are ints.
     */
    public static class InfoBean {

        public String addTime;
        public int brandId;
        public String brief;
        public int browse;
        public int categoryId;
        public Object company;
        public Object costPrice;
        public double counterPrice;
        /**
         * creditPrice is text while creditType is an int, the same split as in ExChangeShopsBean.
         */
        public String creditPrice;
        public int creditType;
        public boolean deleted;
        public Object detail;
        /**
         * Image URLs for the goods, separate from the single picUrl.
         */
        public List<String> gallery;
        public String goodsSn;
        public String id;
        public boolean isHot;
        public boolean isNew;
        public boolean isOnSale;
        public String keywords;
        public Object maxCouponPrice;
        public String name;  // 产品名称
        public String picUrl;  // 产品图片
        public double retailPrice;  //零售价
        public int sales;
        public String shareUrl;
        public int sortOrder;
        public String unit;
        public String updateTime;
        public Object wholesalePrice;

    }

    /**
     * A question with its answer; the sample shows only the question.
     */
    public static class IssueBean {
        /**
         * id : 1000006
         * question : 顾客服务
         * addTime : 2020-09-29 15:30:59
         * updateTime : 2020-09-29 15:30:59
         * deleted : false
         */

        public int id;
        public String question;
        public String answer;
        public String addTime;
        public String updateTime;
        public boolean deleted;
    }

    /**
     * One specification name with its selectable values.
     */
    public static class SpecificationListBean {


        public String name;
        public List<ValueListBean> valueList;

        public static class ValueListBean {
            /**
             * id : 1309635799493349378
             * goodsId : 1001002
             * specification : 颜色
             * value : 紫色
             * addTime : 2020-10-22 18:28:15
             * updateTime : 2020-12-18 01:16:29
             * deleted : false
             */

            public String id;
            public int goodsId;
            public String specification;
            /**
             * Value text as used in ProductListBean.specifications, e.g. 紫色 under specification 颜色
             * in the sample.
             */
            public String value;
            public String picUrl;
            public String addTime;
            public String updateTime;
            public boolean deleted;
        }
    }
}
