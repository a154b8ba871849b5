/*
 * Plain data for one marquee notice; the constructor takes id, title, typeCode, then linkUrl.
 */
package com.melneren.myyxapp.view.marquee;

public class NotifyMarqueeBean {
    public String id,linkUrl,typeCode,title;

    public NotifyMarqueeBean(String id, String title,String typeCode, String linkUrl) {
        this.id = id;
        this.title = title;
        this.typeCode = typeCode;
        this.linkUrl = linkUrl;
    }
}
