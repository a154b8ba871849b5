/*
 * Holds a banner's link and image URL, with hasUrl starting as true.
 */
package com.melneren.myyxapp.entity;

public class BannerBean {

    public String bannerLink;
    public String bannerUrl;
    public boolean hasUrl = true;
}
