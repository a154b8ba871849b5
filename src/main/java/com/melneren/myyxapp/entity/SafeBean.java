/*
 * Holds one page of safety report rows, each with content, pictures, address, village, reporting
 * user and manager, rating and coded status and role.
 */
package com.melneren.myyxapp.entity;

import java.util.List;

/**
 * 安全页面
 */

public class SafeBean {

    public int pageNum;
    public int totalCount;
    public List<RowsBean> rows;

    public static class RowsBean {
        public String id;
        public String userId;
        public String villageName;
        public String createdAt;
        public String userName;
        public String updatedAt;
        public UserRole userRole;
        public boolean hasRated;
        public int villageId;
        public int rating;
        public String userMobile;
        public String managerMobile;
        public StatusBean status;
        public String content;
        public String managerName;
        public Object comment;
        /**
         * managerId is an int here but Object in the ManagerReportBean rows.
         */
        public int managerId;
        public List<String> pics;
        public String address;


        public static class StatusBean {
            public int code;
            public String label;
        }

        /**
         * UserRole is a non-static inner class, so an instance needs an enclosing RowsBean.
         */
        public class UserRole {
            public int code;
            public String label;
        }

    }
}
