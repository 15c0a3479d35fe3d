/*
 * Serializable holder filled from the blacklist reply: a page header plus one BlackBean per
 * blocked user. Field names copy the reply's keys letter for letter, Total through List, so
 * renaming one stops it from being filled.
 */
package com.meltedex.tomato.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Blocked users (URL_USERS_BLACK).
 * Paged reply {"Total","Offset","Count","List":[...]}.
 */
public class BlacklistResponse implements Serializable {
    /**
     * Total, Offset and Count stay 0 when the reply leaves their keys out, as int fields default
     * to 0.
     */
    private int Total;
    private int Offset;
    private int Count;
    /**
     * Null when the reply has no List key; setList keeps the caller's list itself, not a copy.
     */
    private List<BlackBean> List;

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

    public List<BlackBean> getList() {
        return List;
    }

    public void setList(List<BlackBean> list) {
        List = list;
    }

    /**
     * Id is the blacklist entry's id, sent back as "blackid" to remove it.
     */
    public static class BlackBean implements Serializable {
        /**
         * Id and Userid are different values: Id identifies the entry, Userid the blocked person.
         */
        private String Id;
        private String Userid;
        private String Nickname;
        private String Icon;
        /**
         * Age and Sex are kept as the strings the reply sends, not parsed to numbers.
         */
        private String Age;
        private String Sex;

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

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
    }
}
