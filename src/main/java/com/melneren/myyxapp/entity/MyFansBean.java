/*
 * Holds one page of fan profiles, each row with counters, a gender code and a followed flag.
 */
package com.melneren.myyxapp.entity;

import java.util.List;

/**
 * 我的 我的粉丝
 */
public class MyFansBean {

    public int pageNum;
    public int totalCount;
    public List<RowsBean> rows;

    /**
     * Same fields and types as the row in MyAttentionBean, but a distinct class, so rows from one
     * list cannot be placed in the other without copying.
     */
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
