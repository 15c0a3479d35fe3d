/*
 * Exercises the DatabaseManager singleton under Robolectric. It checks that search history keeps
 * one row per non-empty text, that users are replaced by Userid, that the login system settings
 * are flattened when saved, and that call records are split by their status flag. It also checks
 * the PrefsHelper values returned for keys that were never set.
 */
package com.meltedex.tomato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.meltedex.tomato.bean.response.LoginSystemBean;
import com.meltedex.tomato.database.Entity.CallRecord;
import com.meltedex.tomato.database.Entity.SearchHistory;
import com.meltedex.tomato.database.Entity.Userinfo;
import com.meltedex.tomato.shared.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The store rules the jobs rest on (BApplication opens it; on x86_64, where ObjectBox's native
 * library is served), and the prefs defaults that callers compare against.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    /**
     * Every test works through this one instance from getInstance rather than building a store of
     * its own.
     */
    private final DatabaseManager db = DatabaseManager.getInstance();

    @Test
    public void searchHistoryKeepsOneRowPerTextAndDeletesByText() {
        db.saveHistory("成都");
        db.saveHistory("成都");
        // The empty text is not stored, and neither is the repeat of the first text, so exactly
        // two rows remain.
        db.saveHistory("");
        db.saveHistory("上海");
        List<String> texts = new ArrayList<>();
        for (SearchHistory history : db.loadHistory()) {
            texts.add(history.getHistory());
        }
        assertEquals(2, texts.size());
        assertTrue(texts.contains("成都") && texts.contains("上海"));
        // Deleting by text removes only the matching row; the other row is left as it was.
        db.deleteHistory("成都");
        assertEquals(1, db.loadHistory().size());
        assertEquals("上海", db.loadHistory().get(0).getHistory());
    }

    @Test
    public void userIsOverwrittenByUseridAndSystemKeepsKeywords() throws Exception {
        Userinfo user = new Gson().fromJson("{\"Userid\":\"10001\",\"Nickname\":\"张伟\"}", Userinfo.class);
        db.saveUser(user);
        // A second save with the same Userid replaces the first row, so the lookup returns the
        // later nickname.
        db.saveUser(new Gson().fromJson("{\"Userid\":\"10001\",\"Nickname\":\"小张\"}", Userinfo.class));
        assertEquals("小张", db.findUser("10001").getNickname());
        // An empty id matches no user and gives null rather than throwing.
        assertNull(db.findUser(""));

        LoginSystemBean system = new Gson().fromJson("{\"shield\":\"1\",\"quietly\":{\"news\":2,\"photo\":3},"
                + "\"checkkey\":{},\"keywords\":[\"a\",\"b\"]}", LoginSystemBean.class);
        // The login reply's settings serialize with their nested parts
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(system);
        // saveSystem joins the keywords list with an & after each item, so [a, b] is stored as
        // a&b&. The nested quietly.news value is flattened into getQuietlyNews.
        db.saveSystem(system);
        assertEquals("a&b&", db.findSystem().getKeywords());
        assertEquals(2, db.findSystem().getQuietlyNews());
    }

    @Test
    public void callRecordsAreFoundAndDeletedByDirection() {
        CallRecord incoming = new CallRecord();
        incoming.setUserid("10002");
        incoming.setStatus(true);
        CallRecord outgoing = new CallRecord();
        outgoing.setUserid("10003");
        db.saveCallRecord(incoming);
        db.saveCallRecord(outgoing);
        // Only the record whose status was set to true is found by findCallRecords(true), so row 0
        // there is the 10002 record.
        assertEquals("10002", db.findCallRecords(true).get(0).getUserid());
        // Deleting the true-status records leaves the record saved with the default status, which
        // is still found with false.
        db.deleteCallRecords(true);
        assertEquals(0, db.findCallRecords(true).size());
        assertEquals(1, db.findCallRecords(false).size());
    }

    @Test
    public void prefsGiveEmptyTextAndDefaultsWhenUnset() {
        // An unset string reads as empty text, not null; getStringOrDefault and getBoolean return
        // the default passed in.
        assertEquals("", PrefsHelper.getString("shield"));
        assertEquals("0", PrefsHelper.getStringOrDefault("isfull", "0"));
        assertTrue(PrefsHelper.getBoolean("key_private_tuijian", true));
    }
}
