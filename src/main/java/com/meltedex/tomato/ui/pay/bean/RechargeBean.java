/*
 * Carries one package between the server list and the pay screens. OpenSpecialRightAct and
 * RechargeMoneyAct2 build lists of it by writing RechargeListBean's product list to JSON with Gson
 * and reading it back as RechargeBean, so values pass only where field names match. The screens
 * keep at most one package checked and pass only its Porid on to PayHelper.pay.
 */
package com.meltedex.tomato.ui.pay.bean;

import java.io.Serializable;

/**
 * One recharge package with the keys of RechargeListBean's ProductlistBean (grade lower-case);
 * Countdown is text here (an end time in epoch seconds); checked is a local selection flag.
 */
public class RechargeBean implements Serializable {
    /**
     * Gson maps by field name, so these capitalised names are the JSON keys themselves; renaming a
     * field without a SerializedName annotation silently leaves it null after the screens' JSON
     * copy.
     */
    private String Porid;
    private String Appid;
    private String Title;
    private String Subtitle;
    private String Tmatch;
    private String Smatch;
    private String Label;
    private String Tags;
    /**
     * Nothing in this class parses the end time, so any reader must turn the text into a number
     * before comparing it with a clock in seconds.
     */
    private String Countdown;
    private String Seckill;
    private String Desc;
    private String Ico;
    private String Paytype;
    private String Money;
    private String Cash;
    private String grade;
    private String Ratio;
    private String Chooseid;
    private String Paymark;
    /**
     * Not a server key: after the JSON copy it starts false for every package, and the screens'
     * tap callbacks set it so that only the tapped position is true; RechargeMoneyAct2 reads it to
     * pick what to pay.
     */
    private boolean checked;

    public String getPorid() {
        return Porid;
    }

    public void setPorid(String porid) {
        Porid = porid;
    }

    public String getAppid() {
        return Appid;
    }

    public void setAppid(String appid) {
        Appid = appid;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSubtitle() {
        return Subtitle;
    }

    public void setSubtitle(String subtitle) {
        Subtitle = subtitle;
    }

    public String getTmatch() {
        return Tmatch;
    }

    public void setTmatch(String tmatch) {
        Tmatch = tmatch;
    }

    public String getSmatch() {
        return Smatch;
    }

    public void setSmatch(String smatch) {
        Smatch = smatch;
    }

    public String getLabel() {
        return Label;
    }

    public void setLabel(String label) {
        Label = label;
    }

    public String getTags() {
        return Tags;
    }

    public void setTags(String tags) {
        Tags = tags;
    }

    public String getCountdown() {
        return Countdown;
    }

    public void setCountdown(String countdown) {
        Countdown = countdown;
    }

    public String getSeckill() {
        return Seckill;
    }

    public void setSeckill(String seckill) {
        Seckill = seckill;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public String getIco() {
        return Ico;
    }

    public void setIco(String ico) {
        Ico = ico;
    }

    public String getPaytype() {
        return Paytype;
    }

    public void setPaytype(String paytype) {
        Paytype = paytype;
    }

    public String getMoney() {
        return Money;
    }

    public void setMoney(String money) {
        Money = money;
    }

    public String getCash() {
        return Cash;
    }

    public void setCash(String cash) {
        Cash = cash;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getRatio() {
        return Ratio;
    }

    public void setRatio(String ratio) {
        Ratio = ratio;
    }

    public String getChooseid() {
        return Chooseid;
    }

    public void setChooseid(String chooseid) {
        Chooseid = chooseid;
    }

    public String getPaymark() {
        return Paymark;
    }

    public void setPaymark(String paymark) {
        Paymark = paymark;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
