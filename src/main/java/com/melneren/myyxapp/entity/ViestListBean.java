/*
 * Paged holder of visit records, each with guest and host details, dates, a StatusBean code and
 * label pair, and an untyped temperature value.
 */
package com.melneren.myyxapp.entity;

import java.util.List;

public class ViestListBean {

    public int totalCount;
    public int pageNum;
    public List<RowsBean> rows;

    public static class RowsBean {

        public String guestMobile;
        public String visitDate;
        public StatusBean status;
        public String createdAt;
        public String reason;
        public String carNo;
        public String updatedAt;
        public int villageId;
        public String userId;
        public String userName;
        public String userMobile;
        /**
         * Kept as a String, while TodayGuestBean types its id as int.
         */
        public String id;
        public String guestName;
        public String villageName;
        /**
         * Typed as Object, so it must be type-checked before being used as a number.
         */
        public Object temperature;

        public static class StatusBean {

            public int code;
            public String label;
        }
    }
}
