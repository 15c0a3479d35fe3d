/*
 * Serializable data holder for one user row: Userid, Nickname, Icon, Age, Sex, Isauth, Isvip,
 * Level and Date, all strings, each with a pass-through getter and setter. OnFeetPresenter
 * receives lists of these inside FeetResponse, hands them to its view and keeps them in its cache.
 */
package com.meltedex.tomato.ui.user.bean;

import java.io.Serializable;

public class FeetBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after recompiling. Changing it
     * makes previously serialized copies fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -6107372610789875682L;
    private String Userid;
    private String Nickname;
    private String Icon;
    private String Age;
    private String Sex;
    private String Isauth;
    private String Isvip;
    private String Level;
    private String Date;

    public String getUserid() {
        return Userid;
    }

    public void setUserid(String userid) {
        Userid = userid;
    }

    public String getNickname() {
        return Nickname;
    }

    public void setNickname(String nickname) {
        Nickname = nickname;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getAge() {
        return Age;
    }

    public void setAge(String age) {
        Age = age;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public String getIsauth() {
        return Isauth;
    }

    public void setIsauth(String isauth) {
        Isauth = isauth;
    }

    public String getIsvip() {
        return Isvip;
    }

    public void setIsvip(String isvip) {
        Isvip = isvip;
    }

    public String getLevel() {
        return Level;
    }

    public void setLevel(String level) {
        Level = level;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }
}
