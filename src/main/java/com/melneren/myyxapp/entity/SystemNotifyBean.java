/*
 * Paged holder of RowsBean entries, each with title, summary, content, cover, link, read flag and
 * timestamps.
 */
package com.melneren.myyxapp.entity;

import java.io.Serializable;
import java.util.List;

public class SystemNotifyBean {

    public int totalCount;
    public int pageNum;
    public List<RowsBean> rows;

    /**
     * Implements Serializable, and every field is a String, int or boolean, so a row can go
     * through Java serialization.
     */
    public static class RowsBean implements Serializable {

        public String link;
        public String summary;
        public String content;
        public String cover;
        public boolean hasRead;
        public int id;
        public String createdAt;
        public String title;
        public String userId;

    }
}
