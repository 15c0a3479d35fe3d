/*
 * Serializable data holder for one detail row: Title, Number, Named, Datetime, Paystatus and
 * Explain as strings plus an isShow flag. Getters and setters pass values through unchanged, and
 * toString prints a subset of the fields for logging.
 */
package com.meltedex.tomato.ui.user.bean;

import java.io.Serializable;

public class PointDetailBean implements Serializable {
    private String Title;
    private String Number;
    private String Named;
    private String Datetime;
    private String Paystatus;
    private String Explain;
    /**
     * Starts false, so isShow() reports false until setShow(true) is called.
     */
    private boolean isShow=false;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public String getNamed() {
        return Named;
    }

    public void setNamed(String named) {
        Named = named;
    }

    public String getDatetime() {
        return Datetime;
    }

    public void setDatetime(String datetime) {
        Datetime = datetime;
    }

    public String getPaystatus() {
        return Paystatus;
    }

    public void setPaystatus(String paystatus) {
        Paystatus = paystatus;
    }

    public String getExplain() {
        return Explain;
    }

    public void setExplain(String explain) {
        Explain = explain;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    @Override
    public String toString() {
        return "PointDetailBean{" +
                "Title='" + Title + '\'' +
                ", Number='" + Number + '\'' +
                ", Named='" + Named + '\'' +
                ", Datetime='" + Datetime + '\'' +
                ", isShow=" + isShow +
                '}';
    }
}
