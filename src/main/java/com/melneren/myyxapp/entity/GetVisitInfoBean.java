package com.melneren.myyxapp.entity;

/**
 * Visitor registration record; status is a code/label pair.
 */
public class GetVisitInfoBean {


    /**
     * guestMobile : {{guestMobile}}
     * reason : {{reason}}
     * createdAt : {{createdAt}}
     * villageId : 1
     * carNo : {{carNo}}
     * visitDate : {{visitDate}}
     * guestName : {{guestName}}
     * temperature : null
     * userMobile : {{userMobile}}
     * userId : {{uid}}
     * villageName : null
     * id : {{id}}
     * status : {"code":1,"label":"通过"}
     */

    //reason 访问举报
    public String guestMobile;
    public String reason;
    public String createdAt;
    public String updatedAt;
    public int villageId;
    public String carNo;
    /**
     * visitDate and createdAt are raw strings; no date parsing happens here.
     */
    public String visitDate;
    public String guestName;
    /**
     * temperature and villageName are Object, so a null response value is accepted.
     */
    public Object temperature;
    public String userMobile;
    public String userId;
    public String userName;
    public Object villageName;
    public String id;
    public StatusBean status;  // 1通过  2待处理 3未通过

    public static class StatusBean {
        /**
         * code : 1
         * label : 通过
         */

        public int code;
        public String label;
    }
}
