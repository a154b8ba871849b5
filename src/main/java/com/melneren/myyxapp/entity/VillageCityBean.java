/*
 * Three-level holder: an area holds blocks, each block holds villages, and each village carries
 * name, address, logo, coordinates, distance and several untyped Object fields.
 */
package com.melneren.myyxapp.entity;

import java.util.List;

public class VillageCityBean {

    public int areaId;
    public String areaName;
    public List<BlocksBean> blocks;

    public static class BlocksBean {

        public int blockId;
        public String blockName;
        public List<VillagesBean> villages;

        public static class VillagesBean {

            public String id;
            public String name;
            public String address;
            /**
             * The Object-typed fields can hold any value, so each one needs a type check before
             * use.
             */
            public Object createdAt;
            public Object banner;
            public String logo;
            public Object headerName;
            public Object headerMobile;
            public Object gpCount;
            public Object options;
            public Object settleCount;
            public Object hasFloor;
            public Object status;
            public Object hasVilla;
            /**
             * Primitive doubles: missing coordinates or distance read as 0.0, which cannot be told
             * apart from a real zero.
             */
            public double lat;
            public double lng;
            public Object canPayProperty;
            public double distance;
        }
    }
}
