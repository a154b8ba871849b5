package com.melneren.myyxapp.entity;

public class BestCommentBean {

    /**
     * id : 49
     * replyTo : null
     * content : 烧烤最喜欢
     * picUrls : null
     * addTime : 2022-02-23 19:13:00
     * liked : false
     * likes : 0
     * isBest : false
     */

    public String id;
    /**
     * replyTo and picUrls are Object because the sample values are null, so any JSON type fits.
     */
    public Object replyTo;
    public String content;
    public Object picUrls;
    public String addTime;
    public boolean liked;
    public int likes;
    public boolean isBest;
    public UserBean user;


    /**
     * Author of the comment; gender is a code/label pair, with sample code 0 labelled 男.
     */
    public static class UserBean {
        /**
         * gender : {"code":0,"label":"男"}
         * userLevel : 0
         * role : null
         * isMe : null
         * followed : null
         * follows : 0
         * isManager : true
         */

        public String id;
        public String realname;
        public String mobile;
        public String nickname;
        public GenderBean gender;
        public String avatar;
        public int userLevel;
        /**
         * role, isMe and followed are Object, so a null in the response is accepted.
         */
        public Object role;
        public Object isMe;
        public Object followed;
        public int follows;
        public boolean isManager;

        public static class GenderBean {
            public int code;
            public String label;
        }
    }
}
