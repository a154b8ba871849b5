/*
 * Holds one page of residence rows: each pairs a village and room with the resident's mobile and
 * names, the header's name and mobile, coordinates, a creation time, and role, type and status as
 * code/label pairs.
 */
package com.melneren.myyxapp.entity;

import java.util.List;

public class HostManagerBean {

    public int totalCount;
    public int pageNum;
    public List<RowsBean> rows;

    public static class RowsBean {


        public boolean isDefault;
        public int villageId;
        public String mobile;
        public String villageName;
        public String headerMobile;
        public int gp;
        /**
         * Typed Object, so any JSON value is accepted here.
         */
        public Object hasVip;
        public String nickname;
        /**
         * lng and lat are doubles; villageId and gp are ints, while id is a String.
         */
        public double lng;
        public String realname;
        public String headerName;
        public RoleBean role;
        public String address;
        public double lat;
        public String roomNo;
        public String id;
        public String createdAt;
        public TypeBean type;
        public StatusBean status;

        public static class RoleBean {

            public int code;
            public String label;
        }

        public static class TypeBean {

            public int code;
            public String label;
        }

        public static class StatusBean {

            public int code;
            public String label;
        }
    }
}
