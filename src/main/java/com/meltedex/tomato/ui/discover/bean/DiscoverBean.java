/*
 * Holds one post as parsed from the server, with a nested UserinfoBean for its author. Every
 * server field is a String, including numbers such as likes and price, so callers parse them where
 * they need arithmetic. Both classes are Serializable, so a post and its author can be passed
 * whole in an Intent or Bundle.
 */
package com.meltedex.tomato.ui.discover.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One post. Mode "1" = pictures (Pics, encoded urls), "2" = video (Video, encoded url);
 * Url is an optional link; Rates is the unlock price in coins ("0" = free). more is a local flag
 * (text expanded), not sent by the server.
 */
public class DiscoverBean implements Serializable {
    /**
     * Field names are the JSON keys exactly, case included, because a default Gson maps them by
     * name with no annotations here; renaming one leaves it null after parsing.
     */
    private String Id;
    private String Title;
    private String Mode;
    private List<String> Pics;
    private String Video;
    private String Url;
    private String Location;
    private String Addtime;
    private String Likes;
    /**
     * Kept as text; EventListPresenter.unlock parses it with Float.parseFloat and subtracts it
     * from the user's balance, so a non-numeric value leaves the balance unchanged.
     */
    private String Rates;
    private UserinfoBean Userinfo;
    /**
     * No server key fills it, so it is false after parsing until the screen sets it; being a
     * normal field, it travels with the post when serialized.
     */
    private boolean more;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getMode() {
        return Mode;
    }

    public void setMode(String mode) {
        Mode = mode;
    }

    public List<String> getPics() {
        return Pics;
    }

    public void setPics(List<String> pics) {
        Pics = pics;
    }

    public String getVideo() {
        return Video;
    }

    public void setVideo(String video) {
        Video = video;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getAddtime() {
        return Addtime;
    }

    public void setAddtime(String addtime) {
        Addtime = addtime;
    }

    public String getLikes() {
        return Likes;
    }

    public void setLikes(String likes) {
        Likes = likes;
    }

    public String getRates() {
        return Rates;
    }

    public void setRates(String rates) {
        Rates = rates;
    }

    public UserinfoBean getUserinfo() {
        return Userinfo;
    }

    public void setUserinfo(UserinfoBean userinfo) {
        Userinfo = userinfo;
    }

    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    /**
     * The poster. Icon is encoded.
     */
    public static class UserinfoBean implements Serializable {
        private String Userid;
        private String Nickname;
        private String Icon;
        private String Age;
        private String Sex;
        private String Isauth;
        private String Isvip;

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
    }
}
