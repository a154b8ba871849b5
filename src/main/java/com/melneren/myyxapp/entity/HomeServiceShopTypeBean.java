package com.melneren.myyxapp.entity;

import java.io.Serializable;

/**
 * A second-level service together with its first-level parent; Serializable.
 */
public class HomeServiceShopTypeBean implements Serializable {

    /**
     * level2IconUrl
     * level2Desc
     * level2Id
     * level2Name
     * level2PicUrl
     * minPrice   //最少是几块
     * maxPrice  //最多是几块
     * cutPrice  //起步价
     * feeUnitDesc   /起
     * remark   //备注描述
     * level1Id
     * level1Name
     * level1Desc
     * level1IconUrl
     */

    public String level2IconUrl;   //二级服务机构的图片
    public String level2Desc;   //二级服务的描述
    public String level2Id;   //二级服务的id
    public String level2Name;   //二级服务的名字
    public String level2PicUrl;
    /**
     * Prices are doubles. Per the field list above, minPrice and maxPrice bound a range and
     * cutPrice is the starting price.
     */
    public double minPrice;
    public double maxPrice;
    public double cutPrice;
    public String feeUnitDesc;
    public String remark;
    /**
     * level1Id is an int, while level2Id is a String.
     */
    public int level1Id;   //一级服务的id
    public String level1Name;
    public String level1Desc;
    public String level1IconUrl;
}
