/*
 * Plain data holder for one page of results: a total count, a page number and a list of RowsBean
 * rows, each carrying author, text, score, timestamps and picture fields.
 */
package com.melneren.myyxapp.entity;

import java.util.List;

public class ShopCommentBean {

    /**
     * Kept as a String here, while the other paged holders in this package type totalCount as int.
     */
    public String totalCount;
    public int pageNum;
    public List<RowsBean> rows;

    public static class RowsBean {

        public int id;
        public String orderNumber;
        public String avatar;
        public String nickname;
        public String content;
        public String createdAt;
        public String score;
        public Object shopName;
        public Object shopId;
        public String l2CatalogName;
        public List<String> pics;
    }
}
