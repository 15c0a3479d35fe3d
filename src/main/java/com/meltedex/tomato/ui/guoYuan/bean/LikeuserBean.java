/*
 * Serializable record of a liked user with six public String fields (Userid, Nickname, Dispaly,
 * Age, Sex, Isauth) and matching accessors. Because the fields are public, direct writes bypass
 * the setters, which only assign.
 */
package com.meltedex.tomato.ui.guoYuan.bean;

import java.io.Serializable;

public class LikeuserBean implements Serializable {
    public String Userid;
    public String Nickname;
    public String Dispaly;
    /**
     * Age is kept as a String, not a number.
     */
    public String Age;
    public String Sex;
    public String Isauth;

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




}
