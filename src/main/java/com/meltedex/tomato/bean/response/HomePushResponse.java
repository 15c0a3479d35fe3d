/*
 * Serializable holder for one page of active users on the home page: the Total/Offset/Count header
 * and one ListBean per user. ListBean adds call prices, call switches, balance and online state to
 * the usual profile fields, all kept as strings, so any price arithmetic or switch test must parse
 * or compare text first.
 */
package com.meltedex.tomato.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Home active users (URL_HOME_PUSH).
 * Paged reply {"Total","Offset","Count","List":[...]}.
 */
public class HomePushResponse implements Serializable {
    /**
     * Stay 0 when the reply omits them.
     */
    private int Total;
    private int Offset;
    private int Count;
    /**
     * Null when the reply has no List key; setList stores the given list, not a copy.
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
     * Vorates/Virates are the per-minute voice/video prices, Vostatus/Vistatus "0" = on, "1" = off;
     * Wealth is the user's coin balance.
     */
    public static class ListBean implements Serializable {
        private String Userid;
        private String Nickname;
        private String Icon;
        private String Age;
        private String Sex;
        private String City;
        /**
         * Prices are strings; e.g. a Vorates of "10" must be parsed to the number 10 before a cost
         * such as 10 × 3 minutes = 30 can be worked out.
         */
        private String Vorates;
        /**
         * The sense is inverted: "0" means the call type is on, so "0".equals(getVostatus()) is
         * the on test, false for null.
         */
        private String Vostatus;
        private String Virates;
        private String Vistatus;
        private String Wealth;
        /**
         * Kept as the raw string; this class gives no meaning to its values.
         */
        private String Online;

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

        public String getWealth() {
            return Wealth;
        }

        public void setWealth(String wealth) {
            Wealth = wealth;
        }

        public String getOnline() {
            return Online;
        }

        public void setOnline(String online) {
            Online = online;
        }
    }
}
