/*
 * Thin wrapper over android.util.Log: debug, info and error levels under a fixed tag, plus a debug
 * call that takes a caller-chosen tag.
 */
package com.meltedex.tomato.shared;

import android.util.Log;

/**
 * Writes to logcat under the tag "tomato".
 */
public class AppLogger {

    private static final String TAG = "tomato";
    private static final AppLogger INSTANCE = new AppLogger();

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    public void log(String msg) {
        // String.valueOf turns a null message into the text "null" instead of passing null to Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
