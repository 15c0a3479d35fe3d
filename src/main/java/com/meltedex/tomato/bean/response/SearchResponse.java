/*
 * Holds search results as a list of ListBean entries plus the int values Total, Offset and Count.
 * The outer object and each ListBean implement Serializable, and all accessors pass references
 * straight through. Unset ints read 0, and an unset String or list reads null.
 */
package com.meltedex.tomato.bean.response;

import java.io.Serializable;
import java.util.List;

public class SearchResponse implements Serializable {

    /**
     * Total, Offset and Count are independent ints, and nothing ties Count to the list size, so
     * code that loops over results should take the length from the list itself.
     */
    private int Total;
    private int Offset;
    private int Count;

    /**
     * A field named List shares its name with java.util.List. In a type position such as
     * List<ListBean>, Java still resolves the interface. Inside this class, however, an expression
     * like List.of(...) would refer to this field rather than the interface.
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
     * Holds fourteen String values for one result. Online and Isfollow are Strings as well, so any
     * true or false reading depends on how callers compare the text.
     */
    public static class ListBean implements Serializable {
        private String Userid;
        private String Nickname;
        private String Icon;
        private String Age;
        private String Sex;
        /**
         * Vorates, Vostatus, Virates and Vistatus have the same names and String type as in
         * LoginResponse.UserinfoBean, so values can be copied between the two field for field.
         */
        private String Vorates;
        private String Vostatus;
        private String Virates;
        private String Vistatus;
        private String Wealth;
        private String Reward;
        private String Constell;
        private String Isfollow;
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

        public String getReward() {
            return Reward;
        }

        public void setReward(String reward) {
            Reward = reward;
        }

        public String getConstell() {
            return Constell;
        }

        public void setConstell(String constell) {
            Constell = constell;
        }

        public String getIsfollow() {
            return Isfollow;
        }

        public void setIsfollow(String isfollow) {
            Isfollow = isfollow;
        }

        public String getOnline() {
            return Online;
        }

        public void setOnline(String online) {
            Online = online;
        }
    }
}
