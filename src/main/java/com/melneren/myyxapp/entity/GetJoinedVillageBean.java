package com.melneren.myyxapp.entity;

/**
 * A village the user has joined. Role, type and verification status are code/label pairs.
 */
public class GetJoinedVillageBean {

    /**
     * roomNo : {{roomNo}}
     * role : {"code":1,"label":"租客"}
     * lng : 22.33
     * gp : null
     * lat : 33.444
     * isDefault : true
     * id : 1519843349466726401
     * villageName : {{villageName}}
     * address : {{address}}
     * type : {"code":1,"label":"商品住宅"}
     * status : {"code":2,"label":"未验证"}
     */

    public int villageId = 0;

    public String roomNo;
    /**
     * In the sample, role code 1 is labelled 租客 and status code 2 is labelled 未验证.
     */
    public RoleBean role;
    public double lng;
    public int gp;
    public double lat;
    public boolean isDefault;
    public String id;
    public String villageName;
    public String address;
    public TypeBean type;
    public StatusBean status;

    public static class RoleBean {
        /**
         * code : 1
         * label : 租客
         */

        public int code;
        public String label;
    }

    public static class TypeBean {
        /**
         * code : 1
         * label : 商品住宅
         */

        public int code;
        public String label;
    }

    public static class StatusBean {
        /**
         * code : 2
         * label : 未验证
         */

        public int code;
        public String label;
    }
}
