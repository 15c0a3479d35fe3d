/*
 * Wraps a single list of RecommendBean entries, each holding seven String profile values.
 */
package com.meltedex.tomato.bean.response;

import java.io.Serializable;
import java.util.List;

public class RecommendResponse implements Serializable {


    /**
     * Null until setRecommend is called. The getter hands back this same list, so changes a caller
     * makes to it show up here.
     */
    private List<RecommendBean> Recommend;

    public List<RecommendBean> getRecommend() {
        return Recommend;
    }

    public void setRecommend(List<RecommendBean> Recommend) {
        this.Recommend = Recommend;
    }

    /**
     * Every value, including Age, is a String. Numeric comparison or sorting therefore needs
     * parsing by the caller, which must cope with null or non-numeric text.
     */
    public static class RecommendBean {
        private String Userid;
        private String Nickname;
        private String Icon;
        private String Age;
        private String Sex;
        private String Constell;
        private String City;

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

        public String getConstell() {
            return Constell;
        }

        public void setConstell(String constell) {
            Constell = constell;
        }

        public String getCity() {
            return City;
        }

        public void setCity(String city) {
            City = city;
        }
    }
}
