/*
 * Holds one recharge package as a chat message attachment and turns it into JSON for sending. The
 * setters fill the fields, and toJson has Gson serialize them under their field names as written,
 * nested as "data" beside the type "earn". There are no getters, so the fields reach the outside
 * only through that serialization.
 */
package com.meltedex.tomato.ui.message;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * "Earn commission" card sent in a chat (EarnAction): one recharge package, its fields named as
 * the recharge list's JSON keys.
 */
public class EarnAttachment implements MsgAttachment {
    /**
     * Static, so Gson leaves it out of the data object; it appears only as the outer "type" value.
     */
    public static final String TYPE = "earn";

    /**
     * Gson uses these field names as JSON keys, so their capitals matter: Porid is written as
     * "Porid", while grade is the only lowercase key.
     */
    private String Porid;
    private String Appid;
    private String Title;
    private String Subtitle;
    private String Tmatch;
    private String Smatch;
    private String Label;
    private String Tags;
    private String Countdown;
    private String Desc;
    private String Ico;
    private String Paytype;
    private String Money;
    private String Cash;
    private String grade;
    private String Ratio;
    private String Chooseid;
    private String Paymark;

    public void setPorid(String porid) {
        Porid = porid;
    }

    public void setAppid(String appid) {
        Appid = appid;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setSubtitle(String subtitle) {
        Subtitle = subtitle;
    }

    public void setTmatch(String tmatch) {
        Tmatch = tmatch;
    }

    public void setSmatch(String smatch) {
        Smatch = smatch;
    }

    public void setLabel(String label) {
        Label = label;
    }

    public void setTags(String tags) {
        Tags = tags;
    }

    public void setCountdown(String countdown) {
        Countdown = countdown;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public void setIco(String ico) {
        Ico = ico;
    }

    public void setPaytype(String paytype) {
        Paytype = paytype;
    }

    public void setMoney(String money) {
        Money = money;
    }

    public void setCash(String cash) {
        Cash = cash;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setRatio(String ratio) {
        Ratio = ratio;
    }

    public void setChooseid(String chooseid) {
        Chooseid = chooseid;
    }

    public void setPaymark(String paymark) {
        Paymark = paymark;
    }

    /** {"type":"earn","data":{the package's fields}} */
    @Override
    public String toJson(boolean send) {
        // Gson skips null fields by default, so a package with unset fields sends a shorter data
        // object. The send flag does not change the output.
        JsonObject json = new JsonObject();
        json.addProperty("type", TYPE);
        json.add("data", new Gson().toJsonTree(this));
        return json.toString();
    }
}
