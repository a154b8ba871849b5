/*
 * Holds one user profile: identity and display fields, follow and like counters, an OptionsBean of
 * two display switches, a GenderBean code and label, and a list of SettlesBean entries.
 */
package com.melneren.myyxapp.entity;

import java.util.List;

public class UserInfoBean {

    public String id;
    public String nickname;
    public String avatar;
    public String intro;
    public String bg;
    public OptionsBean options;
    /**
     * Typed as Object, so any value or null may arrive here.
     */
    public Object realname;
    public GenderBean gender;
    public int follows;
    public int fans;
    public int likes;
    public int favorites;
    public int userLevel;
    public boolean hasFollowed;
    public List<SettlesBean> settles;

    public static class OptionsBean {

        public boolean showSettle;
        public boolean showPrivateChat;
    }

    public static class GenderBean {

        public int code;
        public String label;
    }

    /**
     * Each entry ties the user to one village with a role code and label and an isDefault flag.
     */
    public static class SettlesBean {

        public String villageId;
        public String villageName;
        public RoleBean role;
        /**
         * Nothing here limits how many entries are marked default.
         */
        public boolean isDefault;

        public static class RoleBean {

            public int code;
            public String label;
        }
    }
}
