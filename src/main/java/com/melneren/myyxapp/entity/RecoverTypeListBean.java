/*
 * Holds one recycle catalog entry with its price, input text and removal flag.
 */
package com.melneren.myyxapp.entity;

/**
 * 回收单下各品类
 */

public class RecoverTypeListBean {

    public String id;
    public String name;
    public boolean remove;
    public String customerRecoveryPrice;
    /**
     * inputLength starts empty, so it is non-null after either constructor.
     */
    public String inputLength = "";

    public boolean isTrueData;//是否是真实回收数据；

    public String subOrderId;//子订单Id


    public RecoverTypeListBean() {
    }


    /**
     * isTrueData and subOrderId are not set here, so they stay false and null.
     */
    public RecoverTypeListBean(String id, String name, String customerRecoveryPrice, boolean remove) {
        this.id = id;
        this.name = name;
        this.remove = remove;
        this.customerRecoveryPrice = customerRecoveryPrice;
    }
}
