/*
 * Holds one user record as a Serializable bean with thirteen String fields, each with a plain
 * getter and setter that store and return the value unchanged. The accessor names follow the field
 * spellings as they are, for example getDispaly for Dispaly.
 */
package com.meltedex.tomato.bean;

import java.io.Serializable;

public class CardInfo implements Serializable {

    /**
     * A fixed serialVersionUID lets Java read earlier serialized instances as long as the field
     * layout stays compatible; changing the number makes those older streams fail to deserialize.
     */
    private static final long serialVersionUID = 122227425L;

    private String Userid;
    private String Nickname;
    private String Icon;
    private String Dispaly;
    private String Show;
    /**
     * Age is kept as a String like every other field here, so any numeric use needs parsing by the
     * caller.
     */
    private String Age;
    private String Sex;
    private String Txtsign;
    private String Voicesign;
    private String Isauth;
    private String Isvip;
    private String Level;
    private String attention;

    public String getUserid() {
        return Userid;
    }

    public void setUserid(String Userid) {
        this.Userid = Userid;
    }

    public String getNickname() {
        return Nickname;
    }

    public void setNickname(String Nickname) {
        this.Nickname = Nickname;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String Icon) {
        this.Icon = Icon;
    }

    public String getDispaly() {
        return Dispaly;
    }

    public void setDispaly(String Dispaly) {
        this.Dispaly = Dispaly;
    }

    public String getShow() {
        return Show;
    }

    public void setShow(String Show) {
        this.Show = Show;
    }

    public String getAge() {
        return Age;
    }

    public void setAge(String Age) {
        this.Age = Age;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String Sex) {
        this.Sex = Sex;
    }

    public String getTxtsign() {
        return Txtsign;
    }

    public void setTxtsign(String Txtsign) {
        this.Txtsign = Txtsign;
    }

    public String getVoicesign() {
        return Voicesign;
    }

    public void setVoicesign(String Voicesign) {
        this.Voicesign = Voicesign;
    }

    public String getIsauth() {
        return Isauth;
    }

    public void setIsauth(String Isauth) {
        this.Isauth = Isauth;
    }

    public String getIsvip() {
        return Isvip;
    }

    public void setIsvip(String Isvip) {
        this.Isvip = Isvip;
    }

    public String getLevel() {
        return Level;
    }

    public void setLevel(String Level) {
        this.Level = Level;
    }

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

}
