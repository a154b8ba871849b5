/*
 * Paged holder of posts, each with content, like and comment counts, flags, a status, village
 * details, author and pictures.
 */
package com.melneren.myyxapp.entity;

import java.io.Serializable;
import java.util.List;

public class VillageSuggestBean {

    public int pageNum;
    public int totalCount;
    public List<RowsBean> rows;

    /**
     * Implements Serializable, and so do StatusBean, UserBean and its nested beans, since Java
     * serialization fails on any non-serializable field value it reaches.
     */
    public static class RowsBean implements Serializable {

        public String id;
        public String createdAt;
        public String updatedAt;
        public String content;
        /**
         * The counts are ints and the liked and commented flags are booleans, so all default to 0
         * or false when unset.
         */
        public int likes;
        public int comments;
        public boolean accepted;
        public boolean liked;
        public boolean commented;
        public StatusBean status;
        public int villageId;
        public String villageName;
        public UserBean user;
        public List<String> pics;

        public static class StatusBean implements Serializable{

            public int code;
            public String label;
        }

        /**
         * Author details for one post: identity, gender and role as code and label pairs, fans,
         * level and three flags about the viewer's relation to the author.
         */
        public static class UserBean implements Serializable{

            public String id;
            public String mobile;
            public String nickname;
            public String avatar;
            public String realname;
            public GenderBean gender;
            public int fans;
            public int userLevel;
            public RoleBean role;
            public boolean isManager;
            public boolean followed;
            public boolean isMe;

            public static class GenderBean implements Serializable{

                public int code;
                public String label;
            }

            public static class RoleBean implements Serializable{

                public int code;
                public String label;
            }
        }
    }
}
