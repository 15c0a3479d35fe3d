/*
 * Serializable holder for the greeting suggestions. It has only a List of ListBean rows and no
 * Total/Offset/Count header, so this type carries no paging.
 */
package com.meltedex.tomato.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Users suggested for the daily greeting.
 */
public class HelloResponse implements Serializable {
    /**
     * Null when the reply has no List key; setList stores the given list, not a copy.
     */
    private List<ListBean> List;

    public List<ListBean> getList() {
        return List;
    }

    public void setList(List<ListBean> list) {
        List = list;
    }

    /**
     * Icon is encoded.
     */
    public static class ListBean implements Serializable {
        /**
         * Each row keeps the reply's strings as they are (Userid, Nickname, Icon, Age and Sex),
         * none of them parsed or checked.
         */
        private String Userid;
        private String Nickname;
        private String Icon;
        private String Age;
        private String Sex;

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
