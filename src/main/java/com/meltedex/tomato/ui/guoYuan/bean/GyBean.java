/*
 * Serializable record with Proid, proname, Prohot, the fields named Picurl, Detailsurl, Paraurl,
 * Storyurl and Topurl, and Point, Money, Exchang and Count. Every field is a String behind plain
 * getters and setters.
 */
package com.meltedex.tomato.ui.guoYuan.bean;

import java.io.Serializable;

public class GyBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after compatible
     * changes to the class. Changing this number makes Java serialization reject them with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 122227425L;
    private String Proid;
    /**
     * Unlike the other fields, proname starts in lowercase; its accessors are getProname and
     * setProname.
     */
    private String proname;
    private String Prohot;
    private String Picurl;
    private String Detailsurl;
    private String Paraurl;
    private String Storyurl;
    private String Point;
    /**
     * Point, Money and Count are text, so arithmetic on them needs parsing first, and parsing
     * fails on non-numeric input.
     */
    private String Money;
    private String Topurl;
    private String Exchang;
    private String Count;


    public String getProid() {
        return Proid;
    }

    public void setProid(String proid) {
        Proid = proid;
    }

    public String getProname() {
        return proname;
    }

    public void setProname(String proname) {
        this.proname = proname;
    }

    public String getProhot() {
        return Prohot;
    }

    public void setProhot(String prohot) {
        Prohot = prohot;
    }

    public String getPicurl() {
        return Picurl;
    }

    public void setPicurl(String picurl) {
        Picurl = picurl;
    }

    public String getDetailsurl() {
        return Detailsurl;
    }

    public void setDetailsurl(String detailsurl) {
        Detailsurl = detailsurl;
    }

    public String getParaurl() {
        return Paraurl;
    }

    public void setParaurl(String paraurl) {
        Paraurl = paraurl;
    }

    public String getStoryurl() {
        return Storyurl;
    }

    public void setStoryurl(String storyurl) {
        Storyurl = storyurl;
    }

    public String getPoint() {
        return Point;
    }

    public void setPoint(String point) {
        Point = point;
    }

    public String getMoney() {
        return Money;
    }

    public void setMoney(String money) {
        Money = money;
    }

    public String getTopurl() {
        return Topurl;
    }

    public void setTopurl(String topurl) {
        Topurl = topurl;
    }

    public String getExchang() {
        return Exchang;
    }

    public void setExchang(String exchang) {
        Exchang = exchang;
    }

    public String getCount() {
        return Count;
    }

    public void setCount(String count) {
        Count = count;
    }
}
