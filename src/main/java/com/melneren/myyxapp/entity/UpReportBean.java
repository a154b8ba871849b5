/*
 * Holds content, picture array, type and village id in private fields set only by the constructor.
 */
package com.melneren.myyxapp.entity;

public class UpReportBean {
    private String content;
    private String[] pics;
    private String type;
    private String villageId;


    public UpReportBean(String content, String[] pics, String type, String villageId) {
        this.content = content;
        this.pics = pics;
        this.type = type;
        this.villageId = villageId;
    }
}
