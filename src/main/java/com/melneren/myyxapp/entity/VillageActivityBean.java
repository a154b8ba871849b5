/*
 * Holds one village summary: name, creation time, settle count, id and a list of activity strings.
 */
package com.melneren.myyxapp.entity;

import java.util.List;

public class VillageActivityBean {

    public String name;
    public String createdAt;
    public int settleCount;
    public String id;
    public List<String> activities;

    
}
