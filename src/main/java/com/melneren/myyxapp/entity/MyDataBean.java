/*
 * Holds the current user's profile: identity, counters, credits, gp, a gender code, display
 * options and a nested cs contact.
 */
package com.melneren.myyxapp.entity;

/**
 * 我的 我的数据
 */
public class MyDataBean {

    public int userLevel;
    public String username;
    public String avatar;
    public int likes;
    public OptionsBean options;
    /**
     * credits is a String while gp is a double, so the two balances need different handling when
     * shown or compared.
     */
    public String credits;
    public String nickname;
    public double gp;
    public String mobile;
    public int favorites;
    public int follows;
    public CsBean cs;
    public String intro;
    public GenderBean gender;
    public Object birthday;
    public String lastLoginIp;
    public String id;
    public String lastLoginTime;
    public int fans;

    /**
     * Two display switches, showSettle and showPrivateChat, which stay false when not set.
     */
    public static class OptionsBean {
        public boolean showSettle;
        public boolean showPrivateChat;
    }

    public static class CsBean {
        public String id;
        public String nickname;
        public String mobile;
        public String avatar;
    }

    public static class GenderBean {
        public String label;
        public int code;
    }
}
