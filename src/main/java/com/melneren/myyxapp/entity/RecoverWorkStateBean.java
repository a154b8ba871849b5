/*
 * Pairs a role string with an on or off status, both given to the constructor.
 */
package com.melneren.myyxapp.entity;

public class RecoverWorkStateBean {
    public String role;
    public boolean status;

    public RecoverWorkStateBean(String role, boolean status) {
        this.role = role;
        this.status = status;
    }
}
