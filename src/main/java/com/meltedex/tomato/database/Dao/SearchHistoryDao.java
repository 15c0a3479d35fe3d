/*
 * Stores SearchHistory rows and finds or deletes them by exact, case-sensitive match on their
 * history text.
 */
package com.meltedex.tomato.database.Dao;

import com.meltedex.tomato.database.Entity.SearchHistory;
import com.meltedex.tomato.database.Entity.SearchHistory_;

import java.util.List;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

/**
 * Search history rows, looked up by their text.
 */
public class SearchHistoryDao {
    private final Box<SearchHistory> box;

    public SearchHistoryDao(Box<SearchHistory> box) {
        this.box = box;
    }

    /**
     * Despite the name, this matches on the text, not the id; returns null when no row has it.
     */
    public SearchHistory findById(String history) {
        return box.query()
                .equal(SearchHistory_.history, history, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().findFirst();
    }

    /**
     * put does no duplicate check, so two puts of new rows with the same text leave two rows.
     */
    public void addHistory(SearchHistory history) {
        box.put(history);
    }

    public void delete(String history) {
        // Removes every row with exactly this text, so duplicates go too.
        box.query()
                .equal(SearchHistory_.history, history, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().remove();
    }

    public List<SearchHistory> loadAll() {
        // No sorting is applied here.
        return box.getAll();
    }
}
