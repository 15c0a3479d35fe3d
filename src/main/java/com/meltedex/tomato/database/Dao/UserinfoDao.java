/*
 * Saves Userinfo rows and finds one by exact, case-sensitive Userid.
 */
package com.meltedex.tomato.database.Dao;

import com.meltedex.tomato.database.Entity.Userinfo;
import com.meltedex.tomato.database.Entity.Userinfo_;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

/**
 * Stored user profiles, looked up by the server's user id.
 */
public class UserinfoDao {
    private final Box<Userinfo> box;

    public UserinfoDao(Box<Userinfo> box) {
        this.box = box;
    }

    public void addUser(Userinfo user) {
        // put adds a new row when the object's id is 0, so saving a fresh object for a user
        // already stored gives a second row.
        box.put(user);
    }

    public Userinfo findById(String userId) {
        // Returns the first match or null; with duplicate rows, which one comes first is not fixed
        // here.
        return box.query().equal(Userinfo_.Userid, userId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().findFirst();
    }
}
