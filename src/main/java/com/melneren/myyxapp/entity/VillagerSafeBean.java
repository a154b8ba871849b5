/*
 * Holds content, picture array and village id in private fields set only by the constructor.
 */
package com.melneren.myyxapp.entity;

public class VillagerSafeBean {

    private String content;
    private String[] pics;
    private String villageId;

    public VillagerSafeBean(String content, String[] pics, String villageId) {
        this.content = content;
        this.pics = pics;
        this.villageId = villageId;
    }
}
