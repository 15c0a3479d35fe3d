/*
 * Holds at most one row: addNotice empties the box first, findNotice takes the first row or null,
 * and removeNotice empties the box.
 */
package com.meltedex.tomato.database.Dao;

import com.meltedex.tomato.database.Entity.Notice;

import io.objectbox.Box;

/**
 * Keeps the last notice; adding one replaces any earlier one.
 */
public class NoticeDao {
    private final Box<Notice> box;

    public NoticeDao(Box<Notice> box) {
        this.box = box;
    }

    public void addNotice(Notice notice) {
        // Emptying first keeps findNotice unambiguous, since its query has no order.
        box.removeAll();
        box.put(notice);
    }

    public Notice findNotice() {
        return box.query().build().findFirst();
    }

    public void removeNotice() {
        box.removeAll();
    }
}
