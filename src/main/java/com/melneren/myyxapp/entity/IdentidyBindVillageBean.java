package com.melneren.myyxapp.entity;

/**
 * Village to bind during identity checks; id is a String.
 */
public class IdentidyBindVillageBean {

    /**
     * name : 小区名字
     * id : 12312312312
     * address : 小区地址
     */

    public String name;
    public String id;
    public String address;

}
