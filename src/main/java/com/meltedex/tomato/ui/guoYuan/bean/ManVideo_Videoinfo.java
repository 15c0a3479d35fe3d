/*
 * Holds VideoBean's Videoinfo: the url of the thumbnail picture and the url of the video itself,
 * both as encoded strings that need decoding before use.
 */
package com.meltedex.tomato.ui.guoYuan.bean;

import java.io.Serializable;

/**
 * A video's encoded urls: Thumbnail (picture) and Original (the video).
 */
public class ManVideo_Videoinfo implements Serializable {
    private String Thumbnail;
    private String Original;

    public String getThumbnail() {
        return Thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        Thumbnail = thumbnail;
    }

    public String getOriginal() {
        return Original;
    }

    public void setOriginal(String original) {
        Original = original;
    }
}
