/*
 * Holds one page of report rows, each with its content, pictures, village, reporting user,
 * assigned manager, rating and coded type, role and status.
 */
package com.melneren.myyxapp.entity;

import java.util.List;

/**
 * 管理者 安全 我的信息报表
 */
public class ManagerReportBean {

    public int pageNum;
    public int totalCount;
    public List<RowsBean> rows;

    public static class RowsBean {
        public String id;
        public TypeBean type;
        public String content;
        public Object managerMobile;
        public Object managerId;
        public String userId;
        public String villageName;
        public String userName;
        public String updatedAt;
        public UserRole userRole;
        public boolean hasRated;
        public Object managerName;
        public String userMobile;
        /**
         * Rating is an int and hasRated is a separate flag, so a rating of 0 does not by itself
         * show whether a rating was given.
         */
        public int rating;
        public int villageId;
        public StatusBean status;
        public Object comment;
        public String createdAt;
        public List<String> pics;


        public static class TypeBean {
            public int code;
            public String label;
        }


        /**
         * UserRole is not static, unlike its siblings, so creating one directly needs an enclosing
         * RowsBean instance.
         */
        public class UserRole {
            public int code;
            public String label;
        }

        public static class StatusBean {
            public int code;
            public String label;
        }
    }
}
