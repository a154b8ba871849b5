/*
 * Describes one village membership of the user with room, location, a default flag and three coded
 * fields for status, type and role.
 */
package com.melneren.myyxapp.entity;

public class JoinVillageListBean {

    public int gp;
    public String villageName;
    public String id;
    public boolean isDefault;
    public StatusBean status;
    public int villageId;
    public TypeBean type;
    public String roomNo;
    public double lat;
    public double lng;
    public String address;
    public RoleBean role;

    /**
     * Status, type and role each pair a numeric code with a display label; the three classes are
     * separate, so one cannot stand in for another.
     */
    public static class StatusBean {
        public int code;
        public String label;
    }

    public static class TypeBean {
        public int code;
        public String label;
    }

    public static class RoleBean {
        public int code;
        public String label;
    }
}
