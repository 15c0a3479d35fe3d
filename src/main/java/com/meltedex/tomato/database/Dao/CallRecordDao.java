/*
 * Wraps one ObjectBox box of CallRecord with a put, a status query and a bulk remove.
 */
package com.meltedex.tomato.database.Dao;

import com.meltedex.tomato.database.Entity.CallRecord;
import com.meltedex.tomato.database.Entity.CallRecord_;

import java.util.List;

import io.objectbox.Box;

/**
 * Call records, split by status (true = incoming, false = outgoing), newest first.
 */
public class CallRecordDao {
    private final Box<CallRecord> box;

    public CallRecordDao(Box<CallRecord> box) {
        this.box = box;
    }

    /**
     * put inserts when the record's id is 0 and updates the row with that id otherwise.
     */
    public void addCallRecord(CallRecord record) {
        box.put(record);
    }

    public List<CallRecord> findByStatus(boolean status) {
        // Builds a new query on each call; e.g. findByStatus(true) returns incoming calls with the
        // latest time first.
        return box.query().equal(CallRecord_.status, status).orderDesc(CallRecord_.time)
                .build().find();
    }

    public void delete(List<CallRecord> records) {
        // Removes the rows by each record's id.
        box.remove(records);
    }
}
