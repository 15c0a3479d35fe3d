package com.meltedex.tomato.shared;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;

/**
 * In-app broadcasts by action name: write(action[, value]) reaches the receiver registered for
 * that action; the value travels under the extra "String".
 */
public class PrefsWriter {

    private static PrefsWriter instance;

    private final LocalBroadcastManager manager;
    private final Map<String, BroadcastReceiver> receivers = new HashMap<>();

    private PrefsWriter(Context context) {
        manager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    public static synchronized PrefsWriter getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsWriter(context);
        }
        return instance;
    }

    public static PrefsWriter get(Context context) {
        return getInstance(context);
    }

    public static PrefsWriter with(Context context) {
        return getInstance(context);
    }

    public void write(String action) {
        manager.sendBroadcast(new Intent(action));
    }

    public void write(String action, String value) {
        Intent intent = new Intent(action);
        intent.putExtra("String", value);
        manager.sendBroadcast(intent);
    }

    /** One receiver per action; registering again replaces the earlier one. */
    public void register(String action, BroadcastReceiver receiver) {
        unregister(action);
        receivers.put(action, receiver);
        manager.registerReceiver(receiver, new IntentFilter(action));
    }

    public void unregister(String action) {
        BroadcastReceiver receiver = receivers.remove(action);
        if (receiver != null) {
            manager.unregisterReceiver(receiver);
        }
    }
}
