/*
 * Gathers data for one user: a Userinfo entity from the database package, lists of DevoteinfoBean
 * and GiftinfoBean records, and a list of comment Strings. Each accessor passes its reference
 * straight through, and any part left unset is null.
 */
package com.meltedex.tomato.bean.response;

import com.meltedex.tomato.database.Entity.Userinfo;

import java.io.Serializable;
import java.util.List;

public class UserResponse implements Serializable {

    private List<DevoteinfoBean> Devoteinfo;
    private List<GiftinfoBean> Giftinfo;
    /**
     * Holds bare Strings rather than objects, and an empty list and a null list are different
     * states that callers must tell apart.
     */
    private List<String> Commentinfo;
    /**
     * Public, unlike the other fields, so direct writes bypass setUserinfo. The field shares its
     * name with its type, and the getter and setter give that type's full path.
     */
    public Userinfo Userinfo;

    public com.meltedex.tomato.database.Entity.Userinfo getUserinfo() {
        return Userinfo;
    }

    public void setUserinfo(com.meltedex.tomato.database.Entity.Userinfo userinfo) {
        Userinfo = userinfo;
    }

    public List<DevoteinfoBean> getDevoteinfo() {
        return Devoteinfo;
    }

    public void setDevoteinfo(List<DevoteinfoBean> Devoteinfo) {
        this.Devoteinfo = Devoteinfo;
    }

    public List<GiftinfoBean> getGiftinfo() {
        return Giftinfo;
    }

    public void setGiftinfo(List<GiftinfoBean> Giftinfo) {
        this.Giftinfo = Giftinfo;
    }

    public List<String> getCommentinfo() {
        return Commentinfo;
    }

    public void setCommentinfo(List<String> Commentinfo) {
        this.Commentinfo = Commentinfo;
    }

    /**
     * Carries one entry's profile Strings plus an int Sort, which is 0 when never set. Index is a
     * separate String, and nothing here keeps Sort and Index in step.
     */
    public static class DevoteinfoBean implements Serializable {

        private String Userid;
        private String Icon;
        private String Nickname;
        private String Age;
        private String Sex;
        private String Isauth;
        private String Isvip;
        private String Index;
        private int Sort;

        public int getSort() {
            return Sort;
        }

        public void setSort(int sort) {
            Sort = sort;
        }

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

    /**
     * Holds Title, Pic and Amount, all as Strings, so Amount must be parsed before any arithmetic
     * and may be null or non-numeric.
     */
    public static class GiftinfoBean implements Serializable {
        private String Title;
        private String Pic;
        private String Amount;

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getPic() {
            return Pic;
        }

        public void setPic(String pic) {
            Pic = pic;
        }

        public String getAmount() {
            return Amount;
        }

        public void setAmount(String amount) {
            Amount = amount;
        }


    }
}
