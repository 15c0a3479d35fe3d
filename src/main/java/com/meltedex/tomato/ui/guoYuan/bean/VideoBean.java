/*
 * Describes one video entry. Beside its own Id and Rates, it nests the poster (ManVideo_Userinfo)
 * and the urls (ManVideo_Videoinfo). Either nested object stays null until set, so readers should
 * check getUserinfo and getVideoinfo before reaching into them.
 */
package com.meltedex.tomato.ui.guoYuan.bean;

import java.io.Serializable;

/**
 * One video, shaped like ManVideo. Rates is the price to watch.
 */
public class VideoBean implements Serializable {
    private String Id;
    private String Rates;
    private ManVideo_Userinfo Userinfo;
    private ManVideo_Videoinfo Videoinfo;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getRates() {
        return Rates;
    }

    public void setRates(String rates) {
        Rates = rates;
    }

    public ManVideo_Userinfo getUserinfo() {
        return Userinfo;
    }

    public void setUserinfo(ManVideo_Userinfo userinfo) {
        Userinfo = userinfo;
    }

    public ManVideo_Videoinfo getVideoinfo() {
        return Videoinfo;
    }

    public void setVideoinfo(ManVideo_Videoinfo videoinfo) {
        Videoinfo = videoinfo;
    }
}
