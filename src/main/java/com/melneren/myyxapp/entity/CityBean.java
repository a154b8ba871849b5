/*
 * Holds one city's name and code, both as strings.
 */
package com.melneren.myyxapp.entity;

public class CityBean {
    public String name;
    public String code;
}
