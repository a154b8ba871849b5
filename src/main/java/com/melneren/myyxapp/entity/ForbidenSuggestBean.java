/*
 * Pairs the acting user's id with the id being blocked, with type left at its default "1" by the
 * constructor.
 */
package com.melneren.myyxapp.entity;

public class ForbidenSuggestBean {

    public String type = "1";  //屏蔽类型  1user  2user_user
    public String userId;
    public String forbidId;

    //我 和 谁

    public ForbidenSuggestBean(String userId, String forbidId) {
        this.userId = userId;
        this.forbidId = forbidId;
    }
}
