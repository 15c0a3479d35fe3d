/*
 * Serializable holder for six lists: GuoRecommend, GuoTask, ManVideo, ManNewuser, ManTopic and
 * EvenInfo. It has plain getters and setters and no defaults, so a list that was never set reads
 * as null.
 */
package com.meltedex.tomato.ui.guoYuan.bean;

import java.io.Serializable;
import java.util.List;

public class GmanInfo implements Serializable {
    private List<GuoRecommend> Recommend;
    private List<GuoTask> Task;
    private List<ManVideo> Video;
    private List<ManNewuser> Newuser;
    private List<ManTopic> Topic;
    private List<EvenInfo> Event;

    public List<GuoRecommend> getRecommend() {
        return Recommend;
    }

    public void setRecommend(List<GuoRecommend> recommend) {
        Recommend = recommend;
    }

    public List<GuoTask> getTask() {
        return Task;
    }

    public void setTask(List<GuoTask> task) {
        Task = task;
    }

    public List<ManVideo> getVideo() {
        return Video;
    }

    public void setVideo(List<ManVideo> video) {
        Video = video;
    }

    public List<ManNewuser> getNewuser() {
        return Newuser;
    }

    public void setNewuser(List<ManNewuser> newuser) {
        Newuser = newuser;
    }

    /**
     * The Topic field's accessors are named getManTopic and setManTopic, not getTopic and
     * setTopic.
     */
    public List<ManTopic> getManTopic() {
        return Topic;
    }

    public void setManTopic(List<ManTopic> topic) {
        Topic = topic;
    }

    public List<EvenInfo> getEvent() {
        return Event;
    }

    public void setEvent(List<EvenInfo> event) {
        Event = event;
    }

}
