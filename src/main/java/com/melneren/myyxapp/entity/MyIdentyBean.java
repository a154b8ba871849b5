/*
 * Describes the user's role record: village, salary, cut ratios, coded gender, status and role,
 * and a list of menu entries. Every class here is Serializable, so the whole record, menus
 * included, can be serialized together.
 */
package com.melneren.myyxapp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 设置 我的身份
 */
public class MyIdentyBean implements Serializable {

    public int id;
    public Object remark;
    public String villageId;
    public double baseSalary;
    public String name;
    public String userId;
    public GenderBean gender;
    public StatusBean status;
    public int defaultCutRatio;
    public RoleBean role;
    public String mobile;
    public int currentCutRatio;
    public List<MenusBean> menus;


    public static class GenderBean implements Serializable {
        public int code;
        public String label;
    }

    public static class StatusBean implements Serializable {
        public int code;
        public String label;
    }

    public static class RoleBean implements Serializable {
        /**
         * The role code is a String, while the gender and status codes are ints.
         */
        public String code;
        public String label;
    }

    public static class MenusBean implements Serializable { // 列表实体类

        public boolean canDeal;
        public String key;
        public String label;
        public String code;


        /**
         * There is no no-argument constructor; this one sets key and label and leaves canDeal
         * false and code null.
         */
        public MenusBean(String key, String label) {
            this.key = key;
            this.label = label;
        }

        /**
         * Sets only the label, leaving key and code null and canDeal false.
         */
        public MenusBean(String label) {
            this.label = label;
        }
    }

}
