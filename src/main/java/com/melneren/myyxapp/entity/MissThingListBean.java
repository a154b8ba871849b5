/*
 * Holds one page of lost-and-found posts. Each row has its text, pictures, village, timestamps,
 * coded type and status, and a nested poster profile with its own gender and role codes and
 * follower counts.
 */
package com.melneren.myyxapp.entity;

import java.util.List;

/**
 * 失物招领列表
 * 失物招领详情
 */

public class MissThingListBean {

    public int pageNum;
    public int totalCount;
    public List<RowsBean> rows;

    public static class RowsBean {
        public String id;
        public UserBean user;
        public String villageName;
        public String createdAt;
        public int villageId;
        public TypeBean type;
        public String updatedAt;
        public String content;
        public StatusBean status;
        public List<String> pics;


        /**
         * The poster profile carries social counters and flags about the viewer's relation to the
         * poster; followed and socialiteAt are Object, so their runtime type must be checked
         * before use.
         */
        public static class UserBean {
            public String realname;
            public String avatar;
            public int userLevel;
            public int likes;
            public Object followed;
            public boolean isManager;
            public Object socialiteAt;
            public GenderBean gender;
            public int fans;
            public RoleBean role;
            public String nickname;
            public String mobile;
            public int follows;
            public boolean isMe;
            public int favorites;
            public String id;

            public static class GenderBean {
                public int code;
                public String label;
            }

            public static class RoleBean {
                public int code;
                public String label;
            }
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
