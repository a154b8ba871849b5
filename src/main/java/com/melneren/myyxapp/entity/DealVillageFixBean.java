/*
 * Pairs a status with a reason; the sample shows an order-accepted status and an empty reason.
 */
package com.melneren.myyxapp.entity;

public class DealVillageFixBean {

    /**
     * reason :
     * status : 已接单
     */

    public String status;
    public String reason;

    /**
     * Arguments come reason first, then status, the reverse of the field order.
     */
    public DealVillageFixBean(String reason, String status) {
        this.reason = reason;
        this.status = status;
    }
}
