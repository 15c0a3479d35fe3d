/*
 * Plain serializable data holder for one user entry. It keeps Userid, Nickname, Icon, Age, Sex,
 * Isauth, Isvip, Index and Lastmodified as strings and Sort as an int. Each field has one getter
 * and one setter that store or return the value unchanged, with no checks.
 */
package com.meltedex.tomato.ui.user.bean;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances be written out and read back by Java serialization.
 * Every field type here (String, int) is itself serializable.
 */
public class DevoteBean implements Serializable {
    private String Lastmodified;
    private String Userid;
    private String Nickname;
    private String Icon;
    private String Age;
    private String Sex;
    /**
     * Sort is the only numeric field, so it reads 0 until set, while the String fields read null.
     */
    private int Sort;
    private String Isauth;
    private String Isvip;
    private String Index;

    public String getLastmodified() {
        return Lastmodified;
    }

    public void setLastmodified(String lastmodified) {
        Lastmodified = lastmodified;
    }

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

    public int getSort() {
        return Sort;
    }

    public void setSort(int sort) {
        Sort = sort;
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

    public String getIndex() {
        return Index;
    }

    public void setIndex(String index) {
        Index = index;
    }
}
