/*
 * Holds one page of shops, reusing NearbyHomeServiceShopBean as the row type.
 */
package com.melneren.myyxapp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 发现附近店铺
 */

public class SearchShopBean implements Serializable {

    public int pageNum;
    public int totalCount;
    public List<NearbyHomeServiceShopBean> rows;

}
