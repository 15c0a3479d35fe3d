/*
 * Serializable topic record with Id, Title, Icon, Dispaly, Desc and Join as private Strings. It
 * has the same six fields as TopicBean but keeps them private and has only the implicit
 * no-argument constructor.
 */
package com.meltedex.tomato.ui.guoYuan.bean;

import java.io.Serializable;

public class ManTopic implements Serializable{
    private String Id;
    private String Title;
    private String Icon;
    private String Dispaly;
    private String Desc;   // 简介
     /**
      * Join is a String like the rest; nothing parses or checks it.
      */
     private String Join;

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

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getDispaly() {
        return Dispaly;
    }

    public void setDispaly(String dispaly) {
        Dispaly = dispaly;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public String getJoin() {
        return Join;
    }

    public void setJoin(String join) {
        Join = join;
    }
}
