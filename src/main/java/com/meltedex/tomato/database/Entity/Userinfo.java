/*
 * Serves two roles: Gson fills it from a profile reply by field name, and ObjectBox stores the
 * same object as a row. The capitalised field names are the JSON keys, so renaming one breaks
 * parsing and also changes the stored property. Being Serializable, it can be written by
 * CacheManager.put or carried in an Intent extra. Every value, numbers and flags included, is kept
 * as a string.
 */
package com.meltedex.tomato.database.Entity;

import java.io.Serializable;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A user's profile: the "Userinfo" object of the user reply (Gson, capitalised fields = JSON keys)
 * and the local record of it. id is the local key; Userid is the server's user id.
 */
@Entity
public class Userinfo implements Serializable {
    /**
     * Unless the reply has an "id" key, this stays 0 after parsing, so putting a freshly parsed
     * object adds a new row rather than replacing an existing one.
     */
    @Id
    private long id;
    private String Userid;
    private String Nickname;
    private String Icon;
    private String Sex;
    /**
     * Money, Height, Birthday and the other values arrive as text, so callers parse them
     * themselves. Any of them is null when the reply lacks its key, because Gson leaves absent
     * fields untouched.
     */
    private String Money;
    private String Isauth;
    private String Isvip;
    private String Vipexpired;
    private String Goddess;
    private String Goddesstatus;
    private String Ispush;
    private String Voicesign;
    private String Job;
    private String Txtsign;
    private String City;
    private String Height;
    private String Birthday;

    /**
     * ObjectBox needs this no-argument constructor, and Gson uses it too when building from JSON.
     */
    public Userinfo() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserid() {
        return Userid;
    }

    /**
     * Parameters are lower-case while fields are capitalised, so no this. prefix is needed; keep
     * that split when adding fields.
     */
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

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public String getMoney() {
        return Money;
    }

    public void setMoney(String money) {
        Money = money;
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

    public String getVipexpired() {
        return Vipexpired;
    }

    public void setVipexpired(String vipexpired) {
        Vipexpired = vipexpired;
    }

    public String getGoddess() {
        return Goddess;
    }

    public void setGoddess(String goddess) {
        Goddess = goddess;
    }

    public String getGoddesstatus() {
        return Goddesstatus;
    }

    public void setGoddesstatus(String goddesstatus) {
        Goddesstatus = goddesstatus;
    }

    public String getIspush() {
        return Ispush;
    }

    public void setIspush(String ispush) {
        Ispush = ispush;
    }

    public String getVoicesign() {
        return Voicesign;
    }

    public void setVoicesign(String voicesign) {
        Voicesign = voicesign;
    }

    public String getJob() {
        return Job;
    }

    public void setJob(String job) {
        Job = job;
    }

    public String getTxtsign() {
        return Txtsign;
    }

    public void setTxtsign(String txtsign) {
        Txtsign = txtsign;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getHeight() {
        return Height;
    }

    public void setHeight(String height) {
        Height = height;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }
}
