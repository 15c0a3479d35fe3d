/*
 * Serializable recommended-user entry with four public Strings (Userid, Nickname, Dispaly, Isvip)
 * and plain accessors. Compared with GuoRecommend, it lacks Age, Sex, Isauth and Level.
 */
package com.meltedex.tomato.ui.guoYuan.bean;

import java.io.Serializable;

public class RecommendBean implements Serializable {

    public String Userid;
    public String Nickname;
    public String Dispaly;
    /**
     * Isvip is text, not a boolean.
     */
    public String Isvip;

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

    public String getDispaly() {
        return Dispaly;
    }

    public void setDispaly(String dispaly) {
        Dispaly = dispaly;
    }

    public String getIsvip() {
        return Isvip;
    }

    public void setIsvip(String isvip) {
        Isvip = isvip;
    }
}
