/*
 * Holds the data returned by a login as a tree of plain value objects. The top level has five
 * identifier and token strings, plus nested objects for the user's profile, notices, system
 * settings, an icon and a window. Each member is a private field whose getter returns the stored
 * reference and whose setter overwrites it, so there is no validation, no copying and no required
 * call order. Fields start as null or 0 until set, and callers must handle those defaults. The
 * class and its nested UserinfoBean implement Serializable, and serializing the whole object
 * succeeds only if every nested object it holds is serializable too.
 */
package com.meltedex.tomato.bean.response;

import com.meltedex.tomato.bean.WindownBean;

import java.io.Serializable;

public class LoginResponse implements Serializable {
    /**
     * Kept as a String, like all five top-level identifiers and tokens, so nothing here parses or
     * checks its format.
     */
    private String Userid;

    private String Token;

    private String Accid;

    private String ImToken;

    private String Unicode;

    /**
     * Null until setUserinfo is called, so code that reads profile values must check it before
     * reaching into the nested bean.
     */
    private UserinfoBean Userinfo;

    private NoticeBean Notice;

    /**
     * Because this field is named System, it hides java.lang.System everywhere inside
     * LoginResponse, so any use of that class here must be written as java.lang.System.
     */
    private LoginSystemBean System;

    /**
     * The field Icon shares its name with the type Icon. Java still resolves the declared type
     * correctly, and the getter and setter name the same class by its full package path.
     */
    private Icon Icon;
    /**
     * This WindownBean is the one imported from the com.meltedex.tomato.bean package, not the
     * package-private class of the same name in this package, because a single-type import shadows
     * a same-package type.
     */
    private WindownBean Windown;

    public String getUserid() {
        return Userid;
    }

    public void setUserid(String userid) {
        Userid = userid;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getAccid() {
        return Accid;
    }

    public void setAccid(String accid) {
        Accid = accid;
    }

    public String getImToken() {
        return ImToken;
    }

    public void setImToken(String imToken) {
        ImToken = imToken;
    }

    public String getUnicode() {
        return Unicode;
    }

    public void setUnicode(String unicode) {
        Unicode = unicode;
    }

    public UserinfoBean getUserinfo() {
        return Userinfo;
    }

    public void setUserinfo(UserinfoBean userinfo) {
        Userinfo = userinfo;
    }

    public NoticeBean getNotice() {
        return Notice;
    }

    public void setNotice(NoticeBean notice) {
        Notice = notice;
    }

    public LoginSystemBean getSystem() {
        return System;
    }

    public void setSystem(LoginSystemBean system) {
        System = system;
    }

    /**
     * Returns the very object held in the field, so a caller that changes it also changes this
     * response.
     */
    public com.meltedex.tomato.bean.response.Icon getIcon() {
        return Icon;
    }

    public void setIcon(com.meltedex.tomato.bean.response.Icon icon) {
        Icon = icon;
    }

    public WindownBean getWindown() {
        return Windown;
    }

    public void setWindown(WindownBean windown) {
        Windown = windown;
    }


    /**
     * Nested profile record, also Serializable so it goes along with the enclosing response. Most
     * values, including ones that look numeric or boolean such as Age, Money, Isvip and Isauth,
     * are held as Strings that callers must parse. Only Level, Voicecalltime and Videocalltime are
     * ints.
     */
    public static class UserinfoBean implements Serializable {

        /**
         * A plain String that nothing in this class interprets; its accessors sit at the end of
         * the class.
         */
        private String Vipexpired;

        private String Userid;
        /**
         * Here Icon is a String, unlike the Icon object held by the enclosing LoginResponse.
         */
        private String Icon;
        private String Nickname;
        private String Age;
        private String Sex;
        private String Money;
        private String Enjoyplay;
        private String Charm;
        private String Point;
        private String Order;
        private String City;
        private String Isauth;
        private String Isvip;
        /**
         * As an int, Level reads as 0 when it was never set, which cannot be told apart from a
         * real level of 0.
         */
        private int Level;
        private String Vorates;
        private String Vostatus;
        private int Voicecalltime;
        private String Virates;
        private String Vistatus;
        private int Videocalltime;
        private String Goddess;
        private String Goddessval;
        private String Goddesstatus;
        private String Chat;
        private String Chatstatus;
        private String Chatforbid;
        private String Goddesability;
        private String Isbind;
        private String Gifthide;
        private String Isok;
        private String Secretphoto;
        private String Secretvideo;

        public String getUserid() {
            return Userid;
        }

        public void setUserid(String userid) {
            Userid = userid;
        }

        public String getIcon() {
            return Icon;
        }

        public void setIcon(String icon) {
            Icon = icon;
        }

        public String getNickname() {
            return Nickname;
        }

        public void setNickname(String nickname) {
            Nickname = nickname;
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

        public String getMoney() {
            return Money;
        }

        public void setMoney(String money) {
            Money = money;
        }

        public String getEnjoyplay() {
            return Enjoyplay;
        }

        public void setEnjoyplay(String enjoyplay) {
            Enjoyplay = enjoyplay;
        }

        public String getCharm() {
            return Charm;
        }

        public void setCharm(String charm) {
            Charm = charm;
        }

        public String getPoint() {
            return Point;
        }

        public void setPoint(String point) {
            Point = point;
        }

        public String getOrder() {
            return Order;
        }

        public void setOrder(String order) {
            Order = order;
        }

        public String getCity() {
            return City;
        }

        public void setCity(String city) {
            City = city;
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

        public int getLevel() {
            return Level;
        }

        public void setLevel(int level) {
            Level = level;
        }

        public String getVorates() {
            return Vorates;
        }

        public void setVorates(String vorates) {
            Vorates = vorates;
        }

        public String getVostatus() {
            return Vostatus;
        }

        public void setVostatus(String vostatus) {
            Vostatus = vostatus;
        }

        public int getVoicecalltime() {
            return Voicecalltime;
        }

        public void setVoicecalltime(int voicecalltime) {
            Voicecalltime = voicecalltime;
        }

        public String getVirates() {
            return Virates;
        }

        public void setVirates(String virates) {
            Virates = virates;
        }

        public String getVistatus() {
            return Vistatus;
        }

        public void setVistatus(String vistatus) {
            Vistatus = vistatus;
        }

        public int getVideocalltime() {
            return Videocalltime;
        }

        public void setVideocalltime(int videocalltime) {
            Videocalltime = videocalltime;
        }

        public String getGoddess() {
            return Goddess;
        }

        public void setGoddess(String goddess) {
            Goddess = goddess;
        }

        public String getGoddessval() {
            return Goddessval;
        }

        public void setGoddessval(String goddessval) {
            Goddessval = goddessval;
        }

        public String getGoddesstatus() {
            return Goddesstatus;
        }

        public void setGoddesstatus(String goddesstatus) {
            Goddesstatus = goddesstatus;
        }

        public String getChat() {
            return Chat;
        }

        public void setChat(String chat) {
            Chat = chat;
        }

        public String getChatstatus() {
            return Chatstatus;
        }

        public void setChatstatus(String chatstatus) {
            Chatstatus = chatstatus;
        }

        public String getChatforbid() {
            return Chatforbid;
        }

        public void setChatforbid(String chatforbid) {
            Chatforbid = chatforbid;
        }

        public String getGoddesability() {
            return Goddesability;
        }

        public void setGoddesability(String goddesability) {
            Goddesability = goddesability;
        }

        public String getIsbind() {
            return Isbind;
        }

        public void setIsbind(String isbind) {
            Isbind = isbind;
        }

        public String getGifthide() {
            return Gifthide;
        }

        public String getIsok() {
            return Isok;
        }

        public void setIsok(String isok) {
            Isok = isok;
        }

        public String getSecretphoto() {
            return Secretphoto;
        }

        public void setSecretphoto(String secretphoto) {
            Secretphoto = secretphoto;
        }

        public String getSecretvideo() {
            return Secretvideo;
        }

        public void setSecretvideo(String secretvideo) {
            Secretvideo = secretvideo;
        }

        public String getVipexpired() {
            return Vipexpired;
        }

        public void setVipexpired(String vipexpired) {
            Vipexpired = vipexpired;
        }
    }
}
