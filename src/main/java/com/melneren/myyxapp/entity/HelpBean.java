/*
 * Holds one guide entry; the constructor leaves isOpen false, so new entries start collapsed.
 */
package com.melneren.myyxapp.entity;

/**
 * 新手指南条目，isOpen记录内容是否展开
 */
public class HelpBean {

    public String title;
    public String content;
    public boolean isOpen;

    public HelpBean(String title, String content) {
        this.title = title;
        this.content = content;
    }
}
