/*
 * Paged holder whose rows each describe one account with salary, cut ratios, role, status and
 * gender as code and label pairs, plus a list of MenusBean entries.
 */
package com.melneren.myyxapp.entity;

import java.util.List;

public class SonCodeListBean {

    public int totalCount;
    public int pageNum;
    public List<RowsBean> rows;

    public static class RowsBean {

        public String id;
        public String userId;
        public double baseSalary;
        /**
         * Typed as Object, so either ratio may hold any value and needs a type check before use.
         */
        public Object currentCutRatio;
        public Object defaultCutRatio;
        public String remark;
        public String mobile;
        public RoleBean role;
        public StatusBean status;
        public GenderBean gender;
        public int villageId;
        public List<MenusBean> menus;

        public static class RoleBean {

            public int code;
            public String label;
        }

        public static class StatusBean {

            public int code;
            public String label;
        }

        public static class GenderBean {

            public int code;
            public String label;
        }

        /**
         * Each menu entry pairs a key with a label and adds a canDeal flag and a code.
         */
        public static class MenusBean {

            public String key;
            public String label;
            public boolean canDeal;
            public String code;

            /**
             * The only declared constructor, so Java supplies no no-arg one; it leaves canDeal
             * false and code null.
             */
            public MenusBean(String key, String label) {
                this.key = key;
                this.label = label;
            }
        }
    }
}
