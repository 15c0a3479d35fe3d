/*
 * Both audit overloads reduce to a pass or refuse flag that answer posts to the main looper. Only
 * the text overload does any checking, against the keywords stored in SystemBean.
 */
package com.meltedex.tomato.shared;

import android.os.Handler;
import android.os.Looper;

import com.meltedex.tomato.DatabaseManager;
import com.meltedex.tomato.database.Entity.SystemBean;

import java.util.List;

/**
 * Checks content before it is sent. No outside audit service is used: text is refused (del) when
 * it contains one of the keywords the server sent at login, everything else passes. The answer
 * comes on the main thread after the call returns.
 */
public class ContentAuditor {

    public interface AuditCallback {
        void pass();

        void del();
    }

    /** items are encoded pictures; they pass. */
    public static void audit(String requestId, List<String> items, AuditCallback callback) {
        // requestId and items are not read; the callback always gets pass.
        answer(true, callback);
    }

    public static void audit(String requestId, String text, AuditCallback callback) {
        answer(!containsKeyword(text), callback);
    }

    private static boolean containsKeyword(String text) {
        DatabaseManager database = DatabaseManager.getInstance();
        SystemBean system = database == null ? null : database.findSystem();
        // No database, no stored settings or no keywords means every text passes.
        if (text == null || system == null || system.getKeywords() == null) {
            return false;
        }
        // Stored as "a&b&"
        for (String keyword : system.getKeywords().split("&")) {
            // "a&b&".split("&") gives a and b, and the empty check skips the pieces left by "&&".
            // Matching is by substring, so the keyword ab also refuses cab.
            if (!keyword.isEmpty() && text.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private static void answer(final boolean pass, final AuditCallback callback) {
        // Posted even when already on the main thread, so the callback never runs before audit
        // returns.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (pass) {
                callback.pass();
            } else {
                callback.del();
            }
        });
    }
}
