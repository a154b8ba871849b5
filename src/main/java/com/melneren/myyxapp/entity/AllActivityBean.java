/*
 * Carries a list of ads, each with an id, name, text content, link and picture URLs, plus position
 * and picture-type code/label pairs such as code 1 and code 3 in the sample.
 */
package com.melneren.myyxapp.entity;

import java.util.List;

public class AllActivityBean {

    public List<AdsBean> ads;
    //服务首页 轮播

    public static class AdsBean {

        /**
         * Fills id, name, content, link and pics from its arguments; position and picType have no
         * parameter here.
         */
        public AdsBean(String id, String name, String content, String link, List<String> pics) {
            this.id = id;
            this.name = name;
            this.content = content;
            this.position = position;
            this.link = link;
            this.picType = picType;
            this.pics = pics;
        }

        /**
         * id : 1390798151220740097
         * name : 呼叫服务
         * position : {"code":1,"label":"服务首页"}
         * link : 呼叫服务
         * picType : {"code":3,"label":"横幅轮播图"}
         */


        public String id;
        public String name;   /// 活动的标题
        public String content;
        public String link;
        public List<String> pics;
        public PositionBean position;
        public PicTypeBean picType;

        /**
         * A code/label pair; the sample pairs code 1 with the service home page label.
         */
        public static class PositionBean {
            /**
             * code : 1
             * label : 服务首页
             */

            public int code;
            public String label;
        }

        public static class PicTypeBean {
            /**
             * code : 3
             * label : 横幅轮播图
             */

            public int code;
            public String label;
        }
    }
}
