/*
 * Holds a single title string, set by its only constructor.
 */
package com.melneren.myyxapp.entity;

public class UserTypeMenuBean {
    public String title;

    public UserTypeMenuBean(String title) {
        this.title = title;
    }
}
