/*
 * Holds one village in detail: identity, address, status, header contact, coordinates, feature
 * flags, a PropertyManagerBean, and an OptionsBean that bundles switches, payment periods, a cut
 * ratio, sort points, building grids, carousels and police contacts.
 */
package com.melneren.myyxapp.entity;

import java.util.List;

public class VillageDetailsBean {

    public int id;
    public String name;
    public String address;
    public StatusBean status;
    public String createdAt;
    public String banner;
    /**
     * Object-typed unlike the String logo in VillageCityBean, so a type check is needed before
     * treating it as a string.
     */
    public Object logo;
    public int gpCount;
    public OptionsBean options;
    public int settleCount;
    public String headerName;
    public String headerMobile;
    public boolean hasFloor;
    public boolean hasVilla;
    public double lat;
    public double lng;
    public boolean canPayProperty;
    /**
     * Object here although VillageCityBean types distance as double.
     */
    public Object distance;
    public PropertyManagerBean propertyManager;

    public static class StatusBean {

        public int code;
        public String label;
    }

    public static class OptionsBean {

        /**
         * Each switch is a primitive boolean, so any switch left unset reads as false.
         */
        public SwitcherBean switcher;
        public PropertyPaymentBean propertyPayment;
        public int cutRatio;
        public List<String> sortPoints;

        public List<GridsBean> grids;

        public List<CarouselsBean> carousels;

        public List<PolicesBean> polices;



        public static class SwitcherBean {

            public boolean notify;
            public boolean plaint;
            public boolean repair;
            public boolean advice;
            public boolean guard;
            public boolean visitor;
            public boolean police;
        }

        /**
         * Three int amounts, one per period; an unset period reads as 0.
         */
        public static class PropertyPaymentBean {

            public int yearly;
            public int quarterly;
            public int monthly;
        }

        /**
         * Each entry is a name, address, picture and phone string keyed by a String id.
         */
        public static class PolicesBean {
            public String id;
            public String name;
            public String addr;
            public String pic;
            public String tel;
        }
        /**
         * Each slide carries a picture, thumbnail, title, link and position, all as strings.
         */
        public static class CarouselsBean {

            public String pic;
            public String thumb;
            public String title;
            public String link;
            public String position;
        }
        /**
         * Describes one building by unit count, floors, families per floor, elevators per unit, a
         * number and a display name; a showUnit flag comes with these values.
         */
        public static class GridsBean {

            public int unitCount;
            public int familiesPerFloor;
            /**
             * All counts are ints defaulting to 0, so a missing value reads as zero.
             */
            public int floorCount;
            public int buildingNo;
            public int elevatorsPerUnit;
            public boolean showUnit;
            public String buildingUnitName;


        }
    }

    /**
     * Contact fields for one person: id, mobile, avatar and nickname.
     */
    public static class PropertyManagerBean {

        public String id;
        public String mobile;
        public String avatar;
        public String nickname;
    }
}
