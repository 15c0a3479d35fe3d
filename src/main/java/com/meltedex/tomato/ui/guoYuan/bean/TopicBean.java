/*
 * Serializable topic record with six public String fields, plain accessors, an all-fields
 * constructor and a toString that lists every field.
 */
package com.meltedex.tomato.ui.guoYuan.bean;

import java.io.Serializable;

public class TopicBean implements Serializable {
    public String Id;
    public String Title;
    public String Icon;
    public String Dispaly;
    public String Desc;
    public String Join;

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

    /**
     * Declaring this constructor removes Java's default no-argument one, so every TopicBean must
     * be built with all six values, any of which may be null.
     */
    public TopicBean(String id, String title, String icon, String dispaly, String desc, String join) {
        Id = id;
        Title = title;
        Icon = icon;
        Dispaly = dispaly;
        Desc = desc;
        Join = join;
    }

    @Override
    public String toString() {
        // Prints each field in single quotes in declaration order, so new TopicBean("7", "News",
        // null, "a", "b", "3") gives TopicBean{Id='7', Title='News', Icon='null', Dispaly='a',
        // Desc='b', Join='3'}.
        return "TopicBean{" +
                "Id='" + Id + '\'' +
                ", Title='" + Title + '\'' +
                ", Icon='" + Icon + '\'' +
                ", Dispaly='" + Dispaly + '\'' +
                ", Desc='" + Desc + '\'' +
                ", Join='" + Join + '\'' +
                '}';
    }
}
