/*
 * Holds one page of followed users, each row a profile with counters, a gender code and a follow
 * flag.
 */
package com.melneren.myyxapp.entity;

import java.util.List;

/**
 * 我的 我的关注
 */
public class MyAttentionBean {

    public int pageNum;
    public int totalCount;
    public List<RowsBean> rows;

    public static class RowsBean {
        public String realname;
        public String avatar;
        public int userLevel;
        public int likes;
        public boolean followed;
        public boolean isManager;
        public String socialiteAt;
        public GenderBean gender;
        public int fans;
        /**
         * role and isMe are Object rather than a coded type or boolean, so they need a type check
         * before use; the row otherwise matches the MyFansBean row field for field.
         */
        public Object role;
        public String nickname;
        public String mobile;
        public int follows;
        public Object isMe;
        public int favorites;
        public String id;

        public static class GenderBean {
            public int code;
            public String label;
        }
    }
}
