/*
 * Holds settings delivered with a login: mostly String values, two ints, two lists and two nested
 * groups. Getters and setters store and return references directly, so the lists passed to
 * setKeywords and setFootval are the same lists callers later read and can change. Unset Strings
 * and lists are null and unset ints are 0, and nothing here checks or converts any value.
 */
package com.meltedex.tomato.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * The class and its nested QuietlyBean and CheckkeyBean are Serializable.
 */
public class LoginSystemBean implements Serializable {

    private String beauty;
    private String videcode;
    private String shield;
    private String yebinyun;
    private String putgift;
    private String putshop;
    private QuietlyBean quietly;
    /**
     * chattime and ordertime are ints, so a missing value reads as 0, and the class attaches no
     * unit to either.
     */
    private int chattime;
    private int ordertime;
    private CheckkeyBean checkkey;
    private String chattips;
    private String walltime;
    private String goddesspower;
    private String goddessown;
    /**
     * keywords holds Strings while footval holds boxed Integers. An element of footval can be
     * null, and unboxing that element into an int throws a NullPointerException.
     */
    private List<String> keywords;
    private List<Integer> footval;
    private String wxappid;
    private String moneyrate;

    public String getBeauty() {
        return beauty;
    }

    public void setBeauty(String beauty) {
        this.beauty = beauty;
    }

    public String getVidecode() {
        return videcode;
    }

    public void setVidecode(String videcode) {
        this.videcode = videcode;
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

    public QuietlyBean getQuietly() {
        return quietly;
    }

    public void setQuietly(QuietlyBean quietly) {
        this.quietly = quietly;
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

    public CheckkeyBean getCheckkey() {
        return checkkey;
    }

    public void setCheckkey(CheckkeyBean checkkey) {
        this.checkkey = checkkey;
    }

    public String getChattips() {
        return chattips;
    }

    public void setChattips(String chattips) {
        this.chattips = chattips;
    }

    public String getWalltime() {
        return walltime;
    }

    public void setWalltime(String walltime) {
        this.walltime = walltime;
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

    /**
     * Returns the stored list itself, or null if none was set, so check for null before iterating.
     */
    public List<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    public List<Integer> getFootval() {
        return footval;
    }

    public void setFootval(List<Integer> footval) {
        this.footval = footval;
    }

    public String getWxappid() {
        return wxappid;
    }

    public void setWxappid(String wxappid) {
        this.wxappid = wxappid;
    }

    public String getMoneyrate() {
        return moneyrate;
    }

    public void setMoneyrate(String moneyrate) {
        this.moneyrate = moneyrate;
    }

    /**
     * Groups two int values, news and photo, each 0 until set.
     */
    public static class QuietlyBean implements Serializable {

        private int news;
        private int photo;

        public int getNews() {
            return news;
        }

        public void setNews(int news) {
            this.news = news;
        }

        public int getPhoto() {
            return photo;
        }

        public void setPhoto(int photo) {
            this.photo = photo;
        }
    }

    /**
     * All six values are Strings stored without checks. Because this object is Serializable, it is
     * written out together with the LoginSystemBean that holds it.
     */
    public static class CheckkeyBean implements Serializable {

        private String status;
        private String secretid;
        private String secretkey;
        private String textid;
        private String imageid;
        /**
         * newstatus and status are separate fields, and setting one leaves the other unchanged.
         */
        private String newstatus;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getSecretid() {
            return secretid;
        }

        public void setSecretid(String secretid) {
            this.secretid = secretid;
        }

        public String getSecretkey() {
            return secretkey;
        }

        public void setSecretkey(String secretkey) {
            this.secretkey = secretkey;
        }

        public String getTextid() {
            return textid;
        }

        public void setTextid(String textid) {
            this.textid = textid;
        }

        public String getImageid() {
            return imageid;
        }

        public void setImageid(String imageid) {
            this.imageid = imageid;
        }

        public String getNewstatus() {
            return newstatus;
        }

        public void setNewstatus(String newstatus) {
            this.newstatus = newstatus;
        }
    }
}
