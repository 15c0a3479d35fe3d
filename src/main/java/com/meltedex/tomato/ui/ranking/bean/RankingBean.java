/*
 * Holds one ranked user for any ranking board. Gson fills it from the server's JSON by matching
 * keys to these field names as written (Sortid, Userid, Kpi and so on), since no renaming
 * annotations are present. Every value is kept as a String, so readers convert or compare it
 * themselves. DayFragment parses Sortid as an int to order entries, treats Sex and Isauth as flags
 * set when equal to "1", and shows an empty Kpi as "0".
 */
package com.meltedex.tomato.ui.ranking.bean;

import java.io.Serializable;

/**
 * 排行榜列表数据  各榜单公用
 */
public class RankingBean implements Serializable {
    private static final long serialVersionUID = 1324234234323L;
    /**
     * Must be a decimal integer string, because DayFragment's sort runs Integer.parseInt on it and
     * orders ascending, putting "2" before "10".
     */
    private String Sortid;//排序
    private String Userid;
    private String Nickname;
    private String Icon;
    private String Age;
    /**
     * "1" selects the pink, women-age styling in the ranking header; any other value, null
     * included, gets the blue styling.
     */
    private String Sex;
    /**
     * DayFragment shows the verification badge only when this equals "1"; any other value, null
     * included, hides it.
     */
    private String Isauth;
    private String Level;
    private String Kpi;
    private String tag;//处于哪个榜   类型    1 魅力值   2 财富值   3 女神榜  4 男神榜
    private String Isvip;//是否为vip

    public RankingBean() {
    }

    /**
     * Sets only tag; every other field stays null until a setter or Gson fills it.
     */
    public RankingBean(String tag) {
        this.tag = tag;
    }

    public String getSortid() {
        return Sortid;
    }

    public void setSortid(String Sortid) {
        this.Sortid = Sortid;
    }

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

    public String getIsauth() {
        return Isauth;
    }

    public void setIsauth(String Isauth) {
        this.Isauth = Isauth;
    }

    public String getLevel() {
        return Level;
    }

    public void setLevel(String Level) {
        this.Level = Level;
    }

    public String getKpi() {
        return Kpi;
    }

    public void setKpi(String Kpi) {
        this.Kpi = Kpi;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getIsvip() {
        return Isvip;
    }

    public void setIsvip(String Isvip) {
        this.Isvip = Isvip;
    }

    @Override
    public String toString() {
        return "RankingBean{" +
                "Sortid='" + Sortid + '\'' +
                ", Userid='" + Userid + '\'' +
                ", Nickname='" + Nickname + '\'' +
                ", Icon='" + Icon + '\'' +
                ", Age='" + Age + '\'' +
                ", Sex='" + Sex + '\'' +
                ", Isauth='" + Isauth + '\'' +
                ", Level='" + Level + '\'' +
                ", Kpi='" + Kpi + '\'' +
                ", tag='" + tag + '\'' +
                '}';
    }
}
