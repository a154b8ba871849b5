/*
 * A response envelope like BaseBean with an extra data string, a long digit string in the sample.
 */
package com.melneren.myyxapp.entity;

public class JfBuyGoodsBean {


    /**
     * errmsg : success
     * errno : 0
     * data : 1384142296053985280
     * timestamp : 1648135468659
     */

    public String errmsg;
    public int errno;
    public String data;
    public String timestamp;

}
