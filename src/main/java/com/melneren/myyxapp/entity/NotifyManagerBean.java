/*
 * Holds one page of notice rows like NotifyDataBean, but with an int id, a delivers string, an int
 * type code and untyped hasSupport and hasRead.
 */
package com.melneren.myyxapp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 首页保运营
 * 物业广播
 */
public class NotifyManagerBean {

    public int pageNum;
    public int totalCount;
    public List<RowsBean> rows;

    public static class RowsBean implements Serializable {
        public String banner;
        public String createdAt;
        public String content;
        public String delivers;
        public int id;
        /**
         * No defaults are set here, so link, deadline and content can be null where the
         * NotifyDataBean rows hold empty strings.
         */
        public String link;
        public int opposes;
        public int supports;
        public String title;
        public int villageId;
        public TypeBean type;
        public Object hasSupport;
        public Object hasRead;
        public Object summary;
        public String deadline;
        public String villageName;
        public String icon;

        public static class TypeBean implements Serializable {
            public int code;
            public String label;
        }
    }
}
