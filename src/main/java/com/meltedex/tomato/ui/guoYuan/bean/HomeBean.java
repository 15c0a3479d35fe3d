/*
 * Serializable container for the Likeuser, Menu, Recommend, Video and Topic lists plus a single
 * ViewurlBean. The fields are public and also have accessors, so code may read or replace them
 * directly. None is created by default.
 */
package com.meltedex.tomato.ui.guoYuan.bean;

import java.io.Serializable;
import java.util.List;

public class HomeBean implements Serializable {

    public List<LikeuserBean> Likeuser;
    public ViewurlBean Viewurl;
    public List<MenuBean> Menu;
    public List<RecommendBean> Recommend;
    /**
     * Holds the same VideoBean type that VideoAdapter renders.
     */
    public List<VideoBean> Video;
    public List<TopicBean> Topic;

    public ViewurlBean getViewurl() {
        return Viewurl;
    }

    public void setViewurl(ViewurlBean viewurl) {
        Viewurl = viewurl;
    }


    public List<MenuBean> getMenu() {
        return Menu;
    }

    public void setMenu(List<MenuBean> menu) {
        Menu = menu;
    }

    public List<RecommendBean> getRecommend() {
        return Recommend;
    }

    public void setRecommend(List<RecommendBean> recommend) {
        Recommend = recommend;
    }

    public List<VideoBean> getVideo() {
        return Video;
    }

    public void setVideo(List<VideoBean> video) {
        Video = video;
    }


    public List<LikeuserBean> getLikeuser() {
        return Likeuser;
    }

    public void setLikeuser(List<LikeuserBean> likeuser) {
        Likeuser = likeuser;
    }

    public List<TopicBean> getTopic() {
        return Topic;
    }

    public void setTopic(List<TopicBean> topic) {
        Topic = topic;
    }
}
