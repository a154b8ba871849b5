/*
 * Collects seven values into private fields through its constructor; with no accessors, code
 * outside the class can read them back only through reflection.
 */
package com.melneren.myyxapp.entity;

public class SubmitNotifyBean {
    private String type;
    private String title;
    private String content;
    private String deadline;
    private String link;
    private String[] pics;
    private String villageId;

    public SubmitNotifyBean(String type, String title, String content, String deadline, String link, String[] pics, String villageId) {
        this.type = type;
        this.title = title;
        this.content = content;
        this.deadline = deadline;
        this.link = link;
        // Stores the caller's array itself, so later changes to that array show through in this
        // object.
        this.pics = pics;
        this.villageId = villageId;
    }
}
