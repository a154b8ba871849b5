/*
 * Holds a contact entry with address, id, name, picture and phone.
 */
package com.melneren.myyxapp.entity;

public class PoliceBean{
    public String addr;
    public String id;
    public String name;
    public String pic;
    public String tel;

    /**
     * Arguments go in the order addr, id, name, pic, tel; there is no no-argument constructor.
     */
    public PoliceBean(String addr, String id, String name, String pic, String tel) {
        this.addr = addr;
        this.id = id;
        this.name = name;
        this.pic = pic;
        this.tel = tel;
    }
}
