/*
 * Serializable holder for one page of users on the home like list: the Total/Offset/Count header
 * and one ListBean per user. This nested ListBean is a different class from the ListBean types in
 * HelloResponse and HomePushResponse, though its first five fields match, so code using more than
 * one must name the outer class.
 */
package com.meltedex.tomato.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Home "like" users (URL_HOME_LIKE).
 * Paged reply {"Total","Offset","Count","List":[...]}.
 */
public class HomeLikeResponse implements Serializable {
    /**
     * Stay 0 when the reply omits them.
     */
    private int Total;
    private int Offset;
    private int Count;
    /**
     * Null when the reply has no List key; setList keeps the given list itself.
     */
    private List<ListBean> List;

    public int getTotal() {
        return Total;
    }

    public void setTotal(int total) {
        Total = total;
    }

    public int getOffset() {
        return Offset;
    }

    public void setOffset(int offset) {
        Offset = offset;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public List<ListBean> getList() {
        return List;
    }

    public void setList(List<ListBean> list) {
        List = list;
    }

    /**
     * Icon is encoded; Isauth "1" = verified.
     */
    public static class ListBean implements Serializable {
        private String Userid;
        private String Nickname;
        /**
         * Holds the encoded form, not a loadable url.
         */
        private String Icon;
        private String Age;
        private String Sex;
        /**
         * City and Txtsign are stored as sent and are null when the reply leaves them out.
         */
        private String City;
        /**
         * A string flag; "1".equals(getIsauth()) tests it and is false for null.
         */
        private String Isauth;
        private String Txtsign;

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

        public String getTxtsign() {
            return Txtsign;
        }

        public void setTxtsign(String txtsign) {
            Txtsign = txtsign;
        }
    }
}
