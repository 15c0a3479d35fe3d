/*
 * ObjectBox entity: one row per saved search text, with the local id assigned by ObjectBox on the
 * first put.
 */
package com.meltedex.tomato.database.Entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * One search text typed on the home search screen; the text itself is the lookup key.
 */
@Entity
public class SearchHistory {
    @Id
    long id;
    /**
     * Plain text as typed; nothing here trims it or stops two rows from holding the same text.
     */
    String history;

    public SearchHistory() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getHistory() {
        return history;
    }

    public void setHistory(String history) {
        this.history = history;
    }
}
