/*
 * Serializable record with Userid, Nickname, Dispaly, Age and Sex as private Strings, reached only
 * through plain getters and setters. Unlike LikeuserBean, it has no Isauth field and no public
 * fields.
 */
package com.meltedex.tomato.ui.guoYuan.bean;

import java.io.Serializable;

public class ManNewuser implements Serializable{
    private String Userid;

    private String Nickname;

    private String Dispaly;

    /**
     * Age is text; nothing here checks that it is numeric.
     */
    private String Age;

    private String Sex;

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
}
