/*
 * Holds content, picture array, type and village id in private fields set only by the constructor.
 */
package com.melneren.myyxapp.entity;

public class ThingMissBean {
    private String content;
    private String[] pics;
    private String type;
    private String villageId;

    public ThingMissBean(String content, String[] pics, String type, String villageId) {
        this.content = content;
        // The array is kept by reference, not copied.
        this.pics = pics;
        this.type = type;
        this.villageId = villageId;
    }
}
