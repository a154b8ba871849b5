/*
 * Describes one authorization channel record with a coded channel, default and binding flags, and
 * timestamps.
 */
package com.melneren.myyxapp.entity;

/**
 * 查询授权渠道
 */

public class QueryAuthChannelBean {

    public String id;
    public ChannelBean channel;
    public boolean isDefault;
    public boolean binding;
    public String createdAt;
    public String updatedAt;

    public static class ChannelBean {
        public String label;
        public int code;
    }
}
