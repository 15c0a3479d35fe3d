/*
 * Serializable video entry that nests a ManVideo_Userinfo and a ManVideo_Videoinfo beside six
 * Strings: Like, Gifts, Id, Title, Likes and Rates. The accessors only assign and return, so the
 * nested objects stay null until set, and callers must check them before reaching inside.
 */
package com.meltedex.tomato.ui.guoYuan.bean;

import java.io.Serializable;

public class ManVideo implements Serializable{
    private ManVideo_Userinfo Userinfo;

    private ManVideo_Videoinfo Videoinfo;

    /**
     * Like and Likes are separate fields with separate accessors; setting one leaves the other
     * unchanged.
     */
    private String Like;

    private String Gifts;

    private String Id;

    private String Title;

    private String Likes;

    /**
     * Rates is held as text with no parsing.
     */
    private String Rates;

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

    public String getLike() {
        return Like;
    }

    public void setLike(String like) {
        this.Like = like;
    }

    public String getGifts() {
        return Gifts;
    }

    public void setGifts(String gifts) {
        this.Gifts = gifts;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getLikes() {
        return Likes;
    }

    public void setLikes(String likes) {
        this.Likes = likes;
    }

    public String getRates() {
        return Rates;
    }

    public void setRates(String rates) {
        this.Rates = rates;
    }
}
