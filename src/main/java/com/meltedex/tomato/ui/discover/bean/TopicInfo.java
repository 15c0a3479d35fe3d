/*
 * Holds one topic as parsed from the server, with field names that are its JSON keys;
 * TopicAdapter.bindTopic reads every field except Id to draw a row.
 */
package com.meltedex.tomato.ui.discover.bean;

import java.io.Serializable;

/**
 * One topic. Dispaly (sic) is the encoded cover picture; Join the number of posts.
 */
public class TopicInfo implements Serializable {
    private String Id;
    private String Title;
    private String Dispaly;
    private String Desc;
    /**
     * A String rather than a number; bindTopic shows it as it stands before a fixed suffix, so it
     * is never parsed.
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
