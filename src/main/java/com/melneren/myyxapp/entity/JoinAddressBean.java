/*
 * Holds one page of address rows along with its page number and the total row count across all
 * pages.
 */
package com.melneren.myyxapp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 登录界面 切换小区
 */
public class JoinAddressBean {

    public int pageNum;
    public int totalCount;
    public List<RowsBean> rows;

    /**
     * Only the row type is Serializable, so a single row can be serialized on its own while the
     * page wrapper cannot.
     */
    public static class RowsBean implements Serializable {
        public boolean isDefault;
        public String name;
        public String province;
        public String city;
        public String area;
        public String address;
        public double lat;
        public double lng;
        public String id;
        public int recycleShopId;
        public String recycleShopName;
        public String userId;
        public String mobile;
    }
}
