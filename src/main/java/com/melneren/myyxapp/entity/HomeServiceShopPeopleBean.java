/*
 * Holds one page of shop staff rows, each with a mobile, shop and user ids and names, an int
 * balance, and role and status as code/label pairs.
 */
package com.melneren.myyxapp.entity;

import java.util.List;

public class HomeServiceShopPeopleBean {

    public int totalCount;
    public int pageNum;
    public List<RowsBean> rows;

    public static class RowsBean {
        /**
         * role : {"code":2,"label":"审核通过"}
         * status : {"code":1,"label":"普通员工"}
         * shopName : 技术五部
         * shopId : 1466080611847827458
         * balance : 0
         */

        public RoleBean role;
        public StatusBean status;
        public String mobile;
        public String shopName;
        /**
         * User and shop ids are Strings, which keeps every digit of 19-digit sample ids such as
         * the shopId.
         */
        public String userId;
        public String shopId;
        public String userName;
        public int balance;

        public static class RoleBean {
            /**
             * code : 2
             * label : 审核通过
             */

            public int code;
            public String label;
        }

        public static class StatusBean {
            /**
             * code : 1
             * label : 普通员工
             */

            public int code;
            public String label;
        }
    }
}
