/*
 * Describes the user who posted a video; VideoBean holds one as its Userinfo. Every field, age and
 * sex included, is kept as a string. The Icon must go through UserSession.decodeText before it can
 * be loaded, as PlayOnVideoActivity does with its icon extra.
 */
package com.meltedex.tomato.ui.guoYuan.bean;

import java.io.Serializable;

/**
 * The poster of a video. Icon is encoded.
 */
public class ManVideo_Userinfo implements Serializable {
    private String Userid;
    private String Nickname;
    private String Icon;
    private String Age;
    /**
     * PlayOnVideoActivity shows "1" as female and any other value as male.
     */
    private String Sex;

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
}
