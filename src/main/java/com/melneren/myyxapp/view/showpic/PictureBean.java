package com.melneren.myyxapp.view.showpic;

import java.io.Serializable;

/**
 * One picture for PictureBrowsing: the address of the image to show.
 */
public class PictureBean implements Serializable {

    public String url;

    public PictureBean(String url) {
        this.url = url;
    }
}
