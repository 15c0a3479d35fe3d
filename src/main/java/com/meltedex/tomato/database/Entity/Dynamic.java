/*
 * ObjectBox entity: each stored row records one post id as a plain string next to a local key that
 * ObjectBox assigns.
 */
package com.meltedex.tomato.database.Entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * Marks one post (DiscoverBean id) as unlocked on this device.
 */
@Entity
public class Dynamic {
    /**
     * Left at 0 for a new row; ObjectBox assigns the key on put.
     */
    @Id
    long id;
    String dynamicId;

    public Dynamic() {
    }

    public Dynamic(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }
}
