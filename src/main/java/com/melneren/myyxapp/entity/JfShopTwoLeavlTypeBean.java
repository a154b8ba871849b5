/*
 * Describes a category together with its parent and its sibling categories, each as a nested
 * holder with the same set of fields. The three holders are separate classes, so a value of one
 * cannot be assigned to a field typed as another even though their fields match.
 */
package com.melneren.myyxapp.entity;

import java.util.List;

/**
 * 商城--商品分类 二级
 */

public class JfShopTwoLeavlTypeBean {

    public CurrentCategoryBean currentCategory;
    public ParentCategoryBean parentCategory;
    public List<BrotherCategoryBean> brotherCategory;

    public static class CurrentCategoryBean {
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

    public static class ParentCategoryBean {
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

    public static class BrotherCategoryBean {
        /**
         * Unlike the id of the current and parent holders, which is an int, a sibling's id is a
         * String, so matching a sibling against the current category's id needs a conversion.
         */
        public String id;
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
}
