/*
 * Holds content, picture array and shop id in private fields set once by the constructor.
 */
package com.melneren.myyxapp.entity;

public class SubmitShopJbBean {
    private String content;
    private String[] pics;
    private String shopId;

    public SubmitShopJbBean(String content, String[] pics, String shopId) {
        this.content = content;
        this.pics = pics;
        this.shopId = shopId;
    }
}
