/*
 * Holds a type string and an array of start and end time string pairs, with no check that each
 * start precedes its end.
 */
package com.melneren.myyxapp.entity;

public class WorkTimeSetBean {
    public String type;
    public AttendanceTimesBean[] attendanceTimes;

    public static class AttendanceTimesBean {
        public String startTime;
        public String endTime;
    }
}
