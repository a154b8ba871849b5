/*
 * Holds a queue count, sort point names and a list of duties, each a coded type with start and end
 * time strings.
 */
package com.melneren.myyxapp.entity;

import java.util.List;

/**
 * 我要回收
 */

public class RecoverTipBean {
    public int queues;
    public List<DutiesBean> duties;
    public List<String> sortPoints;

    public static class DutiesBean {
        public TypeBean type;
        public List<TimesBean> times;

        public static class TypeBean {
            public String label;
            public int code;
        }

        public static class TimesBean {
            /**
             * Times are kept as strings, so ordering them needs parsing.
             */
            public String startTime;
            public String endTime;
        }
    }
}
