/*
 * Holds one visit record with guest, host and village details, date and time strings, and a
 * StatusBean code and label pair.
 */
package com.melneren.myyxapp.entity;

public class TodayGuestBean {

    public String guestMobile;
    public String visitDate;
    public StatusBean status;
    public String createdAt;
    public String reason;
    public String carNo;
    /**
     * Typed as Object, so it may hold any value or stay null; check its type before reading it as
     * a number.
     */
    public Object peopleCount;
    public String updatedAt;
    public int villageId;
    public String userId;
    public String userName;
    public String userMobile;
    public int id;
    public String visitTime;
    public String guestName;
    public String villageName;

    public static class StatusBean {

        public int code;
        public String label;
    }
}
