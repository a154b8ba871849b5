/*
 * Holds one page of notice rows, each with title, banner, content, deadline, link, support and
 * oppose counts, read state and a coded type.
 */
package com.melneren.myyxapp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 首页 社区广播，已保运营通知 消息列表
 */
public class NotifyDataBean {

    public int pageNum;
    public int totalCount;
    public List<RowsBean> rows;

    public static class RowsBean implements Serializable {
        public String title;
        public String banner;
        public int opposes;
        public String createdAt;
        public Object icon;
        public String id;
        /**
         * link, deadline and content start as empty strings, so they are non-null unless a null is
         * assigned later.
         */
        public String link = "";
        public TypeBean type;
        public int villageId;
        public boolean hasSupport;
        public boolean hasRead;
        public int supports;
        public Object summary;
        public Object villageName;
        public String deadline = "";
        public String content = "";

        public static class TypeBean implements Serializable {
            /**
             * The type code is a String here but an int in NotifyManagerBean.
             */
            public String code;
            public String label;
        }

    }
}
