package com.melneren.myyxapp.entity;

import java.util.List;

/**
 * Service category node; level gives the depth (L1, L2, L3) and pid the parent id.
 */
public class AllServiceTypeBean {


    /**
     * name :
     * keywords :
     * desc :
     * pid : 0
     * iconUrl : null
     * picUrl : null
     * level : L1
     */

    public String name;   //二级分类名称
    public String keywords;
    public String desc;
    public int id;
    public int pid;
    public String iconUrl;
    public String picUrl;  //服务类型的展示图片
    public String level;
    public List<ChildrenBean> children;

    /**
     * Child entries keep id as a String although the parent uses int, and their own children are
     * untyped.
     */
    public static class ChildrenBean {
        public List<?> children;
        public String desc;
        public String iconUrl;
        public String id;   //三级分类的id 可根据这个id查询到所有的店铺
        public String keywords;
        public String level;   //分类等级 L1 L2 L3
        public String name;   ///三级分类的名称
        public String picUrl;
        public int pid;
    }
}
