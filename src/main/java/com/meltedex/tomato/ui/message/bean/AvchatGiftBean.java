/*
 * Holds one gift record as six String fields (a nickname, the gift's id, title, URL and count, and
 * a from value) and supports Java serialization. It only stores what it is given and does no
 * checking or converting.
 */
package com.meltedex.tomato.ui.message.bean;

import java.io.Serializable;

public class AvchatGiftBean implements Serializable {

    /**
     * A fixed serialVersionUID means serialized instances are matched by this value, not by one
     * computed from the class, so adding a field does not by itself make older serialized data
     * unreadable.
     */
    private static final long serialVersionUID = 1L;
    private String nickName;
    private String giftId;
    private String giftTitle;
    private String giftUrl;
    private String giftNums; //礼物数量
    private String from;

    public AvchatGiftBean() {
    }

    /**
     * giftNums is not among the arguments, so it stays null until setGiftNums is called. The
     * no-argument constructor leaves all six fields null.
     */
    public AvchatGiftBean( String nickName, String giftId, String giftTitle, String giftUrl, String from) {
        this.nickName = nickName;
        this.giftId = giftId;
        this.giftTitle = giftTitle;
        this.giftUrl = giftUrl;
        this.from = from;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getGiftTitle() {
        return giftTitle;
    }

    public void setGiftTitle(String giftTitle) {
        this.giftTitle = giftTitle;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getGiftNums() {
        return giftNums;
    }

    public void setGiftNums(String giftNums) {
        this.giftNums = giftNums;
    }

    @Override
    public String toString() {
        // Prints every field, giftNums included. A null field appears as the text null inside its
        // quotes, for example giftNums='null'.
        return "AvchatGiftBean{" +
                "nickName='" + nickName + '\'' +
                ", giftId='" + giftId + '\'' +
                ", giftTitle='" + giftTitle + '\'' +
                ", giftUrl='" + giftUrl + '\'' +
                ", giftNums='" + giftNums + '\'' +
                ", from='" + from + '\'' +
                '}';
    }
}
