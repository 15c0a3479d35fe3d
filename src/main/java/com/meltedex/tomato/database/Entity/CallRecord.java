/*
 * ObjectBox entity for one call, holding the other party, the call kind, start time, length and
 * direction. CallRecordDao queries it by status, ordered by time.
 */
package com.meltedex.tomato.database.Entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * One audio/video call; status true = incoming, false = outgoing.
 */
@Entity
public class CallRecord {
    /**
     * 0 means not yet stored; ObjectBox assigns the id on the first put.
     */
    @Id
    long id;
    String userid;
    String nickname;
    String icon;
    // "1" = audio, "2" = video
    String type;
    // Start time in milliseconds
    long time;
    // Length in seconds
    long duration;
    /**
     * findByStatus(false) on this field lists outgoing calls.
     */
    boolean status;

    /**
     * No-argument constructor that ObjectBox uses to build objects when reading.
     */
    public CallRecord() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
