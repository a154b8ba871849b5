/*
 * Holds a status flag and a list of time slots, each with start and end times as HH:mm text and a
 * type code/label pair, such as code 1 for the first slot in the sample.
 */
package com.melneren.myyxapp.entity;

import java.util.List;

public class GetWorkTimeBean {

    /**
     * status : true
     * times : [{"startTime":"09:00","endTime":"12:30","type":{"code":1,"label":"上午"}},{"startTime":"14:00","endTime":"18:00","type":{"code":2,"label":"下午"}},{"startTime":"19:00","endTime":"21:00","type":{"code":3,"label":"晚上"}}]
     */

    public boolean status;
    public List<TimesBean> times;

    public static class TimesBean {
        /**
         * startTime : 09:00
         * endTime : 12:30
         * type : {"code":1,"label":"上午"}
         */

        public String id;
        public String startTime;
        public String endTime;
        public TypeBean type;

        /**
         * Builds a slot with a fresh TypeBean whose label is set but whose code stays 0, and
         * leaves id null; e.g. ("09:00", "12:30", label) gives code 0, not the sample's 1.
         */
        public TimesBean(String startTime, String endTime, String label) {
            this.startTime = startTime;
            this.endTime = endTime;
            type = new TypeBean();
            type.label = label;
        }

        public static class TypeBean {
            /**
             * code : 1
             * label : 上午
             */

            public int code;
            public String label;
        }
    }
}
