/*
 * Holds a review's text, score and picture list in private fields that only the constructor sets.
 */
package com.melneren.myyxapp.entity;

/**
 * 订单评价
 */

public class ServiceOrderCommentSubmitBean {

    private String content;
    private int score;
    private String[] pics;

    /**
     * The pics array is stored by reference, so later changes to it show here.
     */
    public ServiceOrderCommentSubmitBean(String content, String[] pics, int score) {
        this.content = content;
        this.pics = pics;
        this.score = score;
    }
}
