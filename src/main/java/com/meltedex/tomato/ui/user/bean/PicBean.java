/*
 * Serializable data holder for one picture. It keeps Picid, Small, Large, Like, Gift, Private,
 * Price and Datetime as strings and three boolean flags: isSelected, isLike and isGift. Each value
 * has a getter and a setter that store or return it unchanged.
 */
package com.meltedex.tomato.ui.user.bean;

import java.io.Serializable;

public class PicBean implements Serializable {

    private String Picid;
    private String Small;
    private String Large;
    /**
     * Like and Gift each exist twice, once as a String and once as a boolean. The setters are
     * overloads picked by argument type: setLike("1") sets the string, setLike(true) sets the
     * flag, and neither updates the other. The same holds for setGift.
     */
    private String Like;
    private String Gift;
    private String Private;
    private String Price;
    private String Datetime;
    /**
     * The three boolean flags default to false until set.
     */
    private boolean isSelected;
    private boolean isLike;
    private boolean isGift;

    public String getPicid() {
        return Picid;
    }

    public void setPicid(String picid) {
        Picid = picid;
    }

    public String getSmall() {
        return Small;
    }

    public void setSmall(String small) {
        Small = small;
    }

    public String getLarge() {
        return Large;
    }

    public void setLarge(String large) {
        Large = large;
    }

    public String getLike() {
        return Like;
    }

    public void setLike(String like) {
        Like = like;
    }

    public String getGift() {
        return Gift;
    }

    public void setGift(String gift) {
        Gift = gift;
    }

    public String getPrivate() {
        return Private;
    }

    public void setPrivate(String aPrivate) {
        Private = aPrivate;
    }

    public String getDatetime() {
        return Datetime;
    }

    public void setDatetime(String datetime) {
        Datetime = datetime;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public boolean isGift() {
        return isGift;
    }

    public void setGift(boolean gift) {
        isGift = gift;
    }
}
