/*
 * Holds the service home page ads and top-level categories. Each ad carries pictures, a url and a
 * link, start and end times typed Object, position, picture type and target range as code/label
 * pairs, village ids and names, and an enabled flag.
 */
package com.melneren.myyxapp.entity;

import java.util.List;

public class HomeServicePageDataBean {

    public List<AdsBean> ads;
    public List<CategoriesBean> categories;


    public static class AdsBean {

        public String id;
        public String name;
        public List<String> pics;
        public String url;
        public String content;
        public Object startTime;
        public Object endTime;
        public PositionBean position;
        public PicTypeBean picType;
        public TargetRangeBean targetRange;
        /**
         * Boxed Integer ids, while villageNames has an unbound element type.
         */
        public List<Integer> villageIds;
        public List<?> villageNames;
        public String link;
        public boolean enabled;

        public static class PicTypeBean {


            public int code;
            public String label;
        }

        public static class PositionBean {


            public int code;
            public String label;
        }

        public static class TargetRangeBean {

            public int code;
            public String label;
        }
    }

    public static class CategoriesBean {


        public String id;
        public String name;
        public String keywords;
        public String desc;
        public int pid;
        /**
         * Typed Object, so children arrive in whatever shape the parser produces.
         */
        public Object children;
        public String iconUrl;
        public String picUrl;
        public String level;

    }
}
