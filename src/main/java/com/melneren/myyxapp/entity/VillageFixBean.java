/*
 * Paged holder of repair-style records, each with user details, a type, a status and a user role
 * as code and label pairs, content, rating, manager fields and pictures.
 */
package com.melneren.myyxapp.entity;

import java.util.List;

public class VillageFixBean {

    public int totalCount;
    public int pageNum;
    public List<RowsBean> rows;

    public static class RowsBean {

        public String id;
        public String userId;
        public String userMobile;
        public String userName;
        public UserRole userRole;
        public int villageId;
        public String villageName;
        public String address;
        public TypeBean type;
        public String content;
        /**
         * An int rating that reads 0 when unset; hasRated tells an unset rating from a real one.
         */
        public int rating;
        public boolean hasRated;
        /**
         * Manager fields and comment are Object, so any value or null may arrive here.
         */
        public Object managerId;
        public Object managerName;
        public Object managerMobile;
        public StatusBean status;
        public String createdAt;
        public String updatedAt;
        public Object comment;
        public List<String> pics;

        public static class TypeBean {

            public int code;
            public String label;
        }

        public static class StatusBean {

            public int code;
            public String label;
        }
        /**
         * Not static, unlike the sibling nested types, so creating one with new needs an enclosing
         * RowsBean instance.
         */
        public class UserRole{
             public int code;
             public String label;
        }
    }
}
