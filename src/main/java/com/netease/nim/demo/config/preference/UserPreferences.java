/*
 * Keeps IM notification switches as booleans, and the status-bar config as Gson JSON, in one
 * private preferences file reached through the application context. getStatusConfig prefers the
 * saved JSON and builds a config from the switches only while none is saved. Once setStatusConfig
 * has run, later switch changes no longer reach the config. Writes use apply, so they take effect
 * in memory at once and reach disk in the background.
 */
package com.netease.nim.demo.config.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.meltedex.tomato.BApplication;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * IM notification settings of this device: the switches of the message-notify and no-disturb
 * screens and the status-bar notification config built from them.
 */
public class UserPreferences {
    private static final String KEY_NOTIFICATION_TOGGLE = "sb_notify_toggle";
    private static final String KEY_NOTIFICATION_FOLDED_TOGGLE = "notification_folded";
    private static final String KEY_RING_TOGGLE = "ring_toggle";
    private static final String KEY_VIBRATE_TOGGLE = "vibrate_toggle";
    private static final String KEY_DOWNTIME_TOGGLE = "down_time_toggle";
    private static final String KEY_STATUS_BAR_NOTIFICATION_CONFIG = "status_bar_notification_config";

    /**
     * Switches default to on when never saved, except the no-disturb switch, which defaults to
     * off.
     */
    public static boolean getNotificationToggle() {
        return getBoolean(KEY_NOTIFICATION_TOGGLE, true);
    }

    public static void setNotificationToggle(boolean on) {
        saveBoolean(KEY_NOTIFICATION_TOGGLE, on);
    }

    public static boolean getNotificationFoldedToggle() {
        return getBoolean(KEY_NOTIFICATION_FOLDED_TOGGLE, true);
    }

    public static void setNotificationFoldedToggle(boolean folded) {
        saveBoolean(KEY_NOTIFICATION_FOLDED_TOGGLE, folded);
    }

    public static boolean getRingToggle() {
        return getBoolean(KEY_RING_TOGGLE, true);
    }

    public static void setRingToggle(boolean on) {
        saveBoolean(KEY_RING_TOGGLE, on);
    }

    public static boolean getVibrateToggle() {
        return getBoolean(KEY_VIBRATE_TOGGLE, true);
    }

    public static void setVibrateToggle(boolean on) {
        saveBoolean(KEY_VIBRATE_TOGGLE, on);
    }

    public static boolean getDownTimeToggle() {
        return getBoolean(KEY_DOWNTIME_TOGGLE, false);
    }

    public static void setDownTimeToggle(boolean on) {
        saveBoolean(KEY_DOWNTIME_TOGGLE, on);
    }

    /** The saved config; before the first save, one built from the switches above. */
    public static StatusBarNotificationConfig getStatusConfig() {
        // A null default marks that no config has been saved yet.
        String json = getSharedPreferences().getString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, null);
        if (json != null) {
            // The JSON holds the config's fields as setStatusConfig wrote them.
            return new Gson().fromJson(json, StatusBarNotificationConfig.class);
        }
        // Built fresh on each call and not saved; the general notification switch isn't part of
        // it.
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.ring = getRingToggle();
        config.vibrate = getVibrateToggle();
        config.notificationFolded = getNotificationFoldedToggle();
        config.downTimeToggle = getDownTimeToggle();
        return config;
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        getSharedPreferences().edit().putString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, new Gson().toJson(config)).apply();
    }

    private static boolean getBoolean(String key, boolean defaultValue) {
        return getSharedPreferences().getBoolean(key, defaultValue);
    }

    private static void saveBoolean(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }

    private static SharedPreferences getSharedPreferences() {
        // BApplication.appContext must be set before any of these methods run; all of them share
        // this one file.
        return BApplication.appContext.getSharedPreferences("nim_user_preferences", Context.MODE_PRIVATE);
    }
}
