/*
 * Carries a single type string.
 */
package com.melneren.myyxapp.entity;

/**
 * 消息页面 刷新
 */
public class RefreshNotifyPageBean {

    public String type = "";

    /**
     * Passing null replaces the empty default with null.
     */
    public RefreshNotifyPageBean(String type) {
        this.type = type;
    }

}
