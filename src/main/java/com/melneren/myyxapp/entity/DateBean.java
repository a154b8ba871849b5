/*
 * Holds one calendar cell as three strings, stored as given without checks or parsing.
 */
package com.melneren.myyxapp.entity;

/**
 * 日历中的一天，day为空串时是月初前的占位格
 */
public class DateBean {

    public String year;
    public String month;
    public String day;

    public DateBean(String year, String month, String day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
