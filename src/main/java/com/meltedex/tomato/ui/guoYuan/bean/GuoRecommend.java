/*
 * Serializable record of one recommended user: Userid, Nickname, Dispaly, Age, Sex, Isauth, Isvip
 * and Level. All are Strings, and the setters assign without validating or converting, so null is
 * accepted.
 */
package com.meltedex.tomato.ui.guoYuan.bean;

import java.io.Serializable;

public class GuoRecommend implements Serializable{
    private String Userid;

    private String Nickname;

    private String Dispaly;

    /**
     * Age and Level are Strings, so any numeric use needs parsing by the caller.
     */
    private String Age;

    private String Sex;

    private String Isauth;

    private String Isvip;

    private String Level;

    public String getUserid() {
        return Userid;
    }

    public void setUserid(String userid) {
        this.Userid = userid;
    }

    public String getNickname() {
        return Nickname;
    }

    public void setNickname(String nickname) {
        this.Nickname = nickname;
    }

    public String getDispaly() {
        return Dispaly;
    }

    public void setDispaly(String dispaly) {
        this.Dispaly = dispaly;
    }

    public String getAge() {
        return Age;
    }

    public void setAge(String age) {
        this.Age = age;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        this.Sex = sex;
    }

    public String getIsauth() {
        return Isauth;
    }

    public void setIsauth(String isauth) {
        this.Isauth = isauth;
    }

    public String getIsvip() {
        return Isvip;
    }

    public void setIsvip(String isvip) {
        this.Isvip = isvip;
    }

    public String getLevel() {
        return Level;
    }

    public void setLevel(String level) {
        this.Level = level;
    }
}
