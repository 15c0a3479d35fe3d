/*
 * Serializable data holder for one gift item: Giftid, Title, Picurl, Hotlable, Price and GiftType
 * as strings, plus an isSelect flag. Getters and setters pass values through unchanged, and
 * toString prints most fields for logging.
 */
package com.meltedex.tomato.ui.user.bean;

import java.io.Serializable;

public class GiftBean implements Serializable {
    /**
     * A fixed serialVersionUID lets serialized copies still deserialize after the class is
     * recompiled. Changing it causes InvalidClassException for older copies.
     */
    private static final long serialVersionUID = -610737261455452L;

    private String Giftid;
    private String Title;
    private String Picurl;
    private String Hotlable;
    private String Price;
    private String GiftType;
    /**
     * Starts false, so a new instance is unselected until setSelect(true) is called.
     */
    private boolean isSelect = false;

    public String getGiftid() {
        return Giftid;
    }

    public void setGiftid(String giftid) {
        Giftid = giftid;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getPicurl() {
        return Picurl;
    }

    public void setPicurl(String picurl) {
        Picurl = picurl;
    }

    public String getHotlable() {
        return Hotlable;
    }

    public void setHotlable(String hotlable) {
        Hotlable = hotlable;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getGiftType() {
        return GiftType;
    }

    public void setGiftType(String giftType) {
        GiftType = giftType;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public String toString() {
        return "GiftBean{" +
                "Giftid='" + Giftid + '\'' +
                ", Title='" + Title + '\'' +
                ", Picurl='" + Picurl + '\'' +
                ", Hotlable='" + Hotlable + '\'' +
                ", Price='" + Price + '\'' +
                ", isSelect=" + isSelect +
                '}';
    }
}
