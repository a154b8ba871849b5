/*
 * Holds address, content, picture array, type and village id in private fields set only by the
 * constructor.
 */
package com.melneren.myyxapp.entity;

public class UpVillageFixBean {
    private String address;
    private String content;
    private String[] pics;
    private String type;
    private String villageId;

    public UpVillageFixBean(String address, String content, String[] pics, String type, String villageId) {
        this.address = address;
        this.content = content;
        // Stored by reference, so edits to the caller's array remain visible here.
        this.pics = pics;
        this.type = type;
        this.villageId = villageId;
    }
}
