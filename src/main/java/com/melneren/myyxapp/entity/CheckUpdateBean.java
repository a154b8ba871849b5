/*
 * Update check result: version text, a force flag, a description and a download location.
 */
package com.melneren.myyxapp.entity;

public class CheckUpdateBean {
    public String version;
    public boolean force;
    public String description;
    public String download;
}
