/*
 * Appends a SystemBean on each addSystem and reads back the one with the highest id, so older rows
 * remain in the box.
 */
package com.meltedex.tomato.database.Dao;

import com.meltedex.tomato.database.Entity.SystemBean;
import com.meltedex.tomato.database.Entity.SystemBean_;

import io.objectbox.Box;

/**
 * System settings saved at each login; the newest row is the current one.
 */
public class SystemDao {
    private final Box<SystemBean> box;

    public SystemDao(Box<SystemBean> box) {
        this.box = box;
    }

    public void addSystem(SystemBean system) {
        box.put(system);
    }

    public SystemBean findSystem() {
        // Ids grow with each new put, so ordering by id descending yields the last one added; null
        // when the box is empty.
        return box.query().orderDesc(SystemBean_.id).build().findFirst();
    }
}
