/*
 * Static access to one private SharedPreferences file through the application context, with typed
 * getters that fall back to a given default and setters that write each value with apply. Every
 * call fetches the preferences again, so callers need no instance, but BApplication.appContext
 * must be set before the first call. The list-tag keys are gathered in one array so that
 * clearLastModified can drop them all in a single edit.
 */
package com.meltedex.tomato.shared;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltedex.tomato.BApplication;

/**
 * The app's settings file "tomato". Keys are case-sensitive and used exactly as their readers
 * spell them ("Token", "userid", "im_token", ...).
 */
public class PrefsHelper {

    // Keys under which list screens keep the server tag of their last answer (sent as Last-Modified)
    public static final String KEY_LAST_MODIFIED_DIS_EVEN = "last_modified_dis_even";
    public static final String KEY_LAST_MODIFIED_DIS_TOPIC = "last_modified_dis_topic";
    public static final String KEY_LAST_MODIFIED_DIS_TOPIC2 = "last_modified_dis_topic2";
    public static final String KEY_LAST_MODIFIED_WOMEN = "last_modified_women";
    public static final String KEY_LAST_MODIFIED_FANS = "last_modified_fans";
    public static final String KEY_LAST_MODIFIED_FOCUS = "last_modified_focus";
    public static final String KEY_LAST_MODIFIED_GIFT = "last_modified_gift";
    public static final String KEY_LAST_MODIFIED_RECOMMEND_VIDEO = "last_modified_recommend_video";

    /**
     * Must list every KEY_LAST_MODIFIED_ constant; a key left out here survives clearLastModified,
     * and its list keeps sending the old tag.
     */
    private static final String[] LAST_MODIFIED_KEYS = {
            KEY_LAST_MODIFIED_DIS_EVEN, KEY_LAST_MODIFIED_DIS_TOPIC, KEY_LAST_MODIFIED_DIS_TOPIC2,
            KEY_LAST_MODIFIED_WOMEN, KEY_LAST_MODIFIED_FANS, KEY_LAST_MODIFIED_FOCUS,
            KEY_LAST_MODIFIED_GIFT, KEY_LAST_MODIFIED_RECOMMEND_VIDEO
    };

    public static SharedPreferences getPrefs() {
        return BApplication.appContext.getSharedPreferences("tomato", Context.MODE_PRIVATE);
    }

    /** "" when the key is unset. */
    public static String getString(String key) {
        return getPrefs().getString(key, "");
    }

    public static String getStringOrDefault(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    public static void setString(String key, String value) {
        // apply writes to disk in the background, but the in-memory copy changes at once, so a
        // read right after sees the new value.
        getPrefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public static void setInt(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return getPrefs().getLong(key, defValue);
    }

    public static void setLong(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    /** Forgets the list tags, so that every list is fetched in full again. */
    public static void clearLastModified() {
        // One editor for all removals, so the keys vanish together in one write.
        SharedPreferences.Editor editor = getPrefs().edit();
        for (String key : LAST_MODIFIED_KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }
}
