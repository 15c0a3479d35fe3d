/*
 * ObjectBox entity holding one set of server settings as plain columns: strings for flags and ids,
 * ints for counts and times. ContentAuditor reads the keywords column and splits it on '&' to
 * decide whether text passes. Every field is private, so ObjectBox and callers go through the
 * getters and setters.
 */
package com.meltedex.tomato.database.Entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * The login reply's system settings (LoginSystemBean), flattened: quietly.* and checkkey.* become
 * single fields, keywords one string with each keyword followed by '&'.
 */
@Entity
public class SystemBean {
    /**
     * Local key; 0 marks a row that has not been put yet.
     */
    @Id
    private long id;
    private String shield;
    private String yebinyun;
    private String putgift;
    private String putshop;
    /**
     * quietlyPhoto through ordertime are ints. A new instance holds 0 in each until set, so a
     * stored 0 cannot be told apart from a value never copied.
     */
    private int quietlyPhoto;
    private int quietlyNews;
    private int chattime;
    private int ordertime;
    /**
     * The five checkkey fields are kept as strings exactly as copied; nothing here checks or
     * parses them.
     */
    private String checkkeyStatus;
    private String checkkeyImageid;
    private String checkkeyTextid;
    private String checkkeySecretid;
    private String checkkeySecretkey;
    private String chattips;
    private String goddesspower;
    private String goddessown;
    /**
     * Each keyword ends with '&', so "a&b&" holds a and b. String.split drops the trailing empty
     * piece and ContentAuditor skips empty ones, so "a&&b&" also yields a and b.
     */
    private String keywords;

    /**
     * ObjectBox needs this no-argument constructor to build rows read from the box.
     */
    public SystemBean() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getShield() {
        return shield;
    }

    public void setShield(String shield) {
        this.shield = shield;
    }

    public String getYebinyun() {
        return yebinyun;
    }

    public void setYebinyun(String yebinyun) {
        this.yebinyun = yebinyun;
    }

    public String getPutgift() {
        return putgift;
    }

    public void setPutgift(String putgift) {
        this.putgift = putgift;
    }

    public String getPutshop() {
        return putshop;
    }

    public void setPutshop(String putshop) {
        this.putshop = putshop;
    }

    public int getQuietlyPhoto() {
        return quietlyPhoto;
    }

    public void setQuietlyPhoto(int quietlyPhoto) {
        this.quietlyPhoto = quietlyPhoto;
    }

    public int getQuietlyNews() {
        return quietlyNews;
    }

    public void setQuietlyNews(int quietlyNews) {
        this.quietlyNews = quietlyNews;
    }

    public int getChattime() {
        return chattime;
    }

    public void setChattime(int chattime) {
        this.chattime = chattime;
    }

    public int getOrdertime() {
        return ordertime;
    }

    public void setOrdertime(int ordertime) {
        this.ordertime = ordertime;
    }

    public String getCheckkeyStatus() {
        return checkkeyStatus;
    }

    public void setCheckkeyStatus(String checkkeyStatus) {
        this.checkkeyStatus = checkkeyStatus;
    }

    public String getCheckkeyImageid() {
        return checkkeyImageid;
    }

    public void setCheckkeyImageid(String checkkeyImageid) {
        this.checkkeyImageid = checkkeyImageid;
    }

    public String getCheckkeyTextid() {
        return checkkeyTextid;
    }

    public void setCheckkeyTextid(String checkkeyTextid) {
        this.checkkeyTextid = checkkeyTextid;
    }

    public String getCheckkeySecretid() {
        return checkkeySecretid;
    }

    public void setCheckkeySecretid(String checkkeySecretid) {
        this.checkkeySecretid = checkkeySecretid;
    }

    public String getCheckkeySecretkey() {
        return checkkeySecretkey;
    }

    public void setCheckkeySecretkey(String checkkeySecretkey) {
        this.checkkeySecretkey = checkkeySecretkey;
    }

    public String getChattips() {
        return chattips;
    }

    public void setChattips(String chattips) {
        this.chattips = chattips;
    }

    public String getGoddesspower() {
        return goddesspower;
    }

    public void setGoddesspower(String goddesspower) {
        this.goddesspower = goddesspower;
    }

    public String getGoddessown() {
        return goddessown;
    }

    public void setGoddessown(String goddessown) {
        this.goddessown = goddessown;
    }

    public String getKeywords() {
        return keywords;
    }

    /**
     * Pass the joined, '&'-terminated form; a null here makes ContentAuditor let every text
     * through.
     */
    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }
}
