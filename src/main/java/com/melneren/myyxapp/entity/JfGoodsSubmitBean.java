/*
 * Holds one order id as a public field, with no other state or behaviour.
 */
package com.melneren.myyxapp.entity;

/**
 * 商城--兑换商品
 */
public class JfGoodsSubmitBean {

    public String orderId;
}
