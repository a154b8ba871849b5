/*
 * Holds one page of comments: totalCount and pageNum describe the paging, and each row is a
 * comment with its author nested as a UserBean whose gender is a code/label pair.
 */
package com.melneren.myyxapp.entity;

import java.util.List;

public class CommentListBean {

    public int totalCount;
    public int pageNum;
    public List<RowsBean> rows;

    /**
     * Ids are Strings, which keeps every digit of 19-digit values such as the sample
     * 1496366445825613825.
     */
    public static class RowsBean {
        /**
         * id : 1496366445825613825
         * pid : 1496366445654102018
         * replyTo :
         * content : 8888888
         * picUrls : null
         * addTime : 2022-02-23 19:26:26
         * commented : false
         * liked : false
         * likes : 0
         * comments : 0
         * isBest : false
         */

        public String id;
        public String pid;
        public String replyTo;
        public String content;
        /**
         * Typed Object because the sample carries null here.
         */
        public Object picUrls;
        public String addTime;
        public boolean commented;
        public boolean liked;
        public int likes;
        /**
         * A String here while likes is an int, though the sample shows 0 for both.
         */
        public String comments;
        public boolean isBest;
        public UserBean user;

        /**
         * The comment's author; id and mobile are Strings, and fans is an int count.
         */
        public static class UserBean {
            /**
             * gender : {"code":0,"label":"男"}
             * isMe : true
             * userLevel : 0
             * role : null
             * followed : null
             * fans : 0
             * isManager : true
             */

            public String id;
            public String realname;
            public String mobile;
            public String nickname;
            public GenderBean gender;
            public String avatar;
            public boolean isMe;
            public int userLevel;
            public Object role;
            public Object followed;
            public int fans;
            public boolean isManager;

            /**
             * The sample pairs code 0 with its label.
             */
            public static class GenderBean {
                /**
                 * code : 0
                 * label : 男
                 */

                public int code;
                public String label;
            }
        }
    }
}
