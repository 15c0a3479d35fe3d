/*
 * A single process-wide instance wraps LocalBroadcastManager and keeps at most one receiver per
 * action in a map, so register and unregister work by action name alone.
 */
package com.meltedex.tomato.shared;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;

/**
 * In-app broadcasts by action name: send(action[, value]) reaches the receiver registered for
 * that action; the value travels under the extra "String".
 */
public class LocalBroadcaster {

    private static LocalBroadcaster instance;

    private final LocalBroadcastManager manager;
    private final Map<String, BroadcastReceiver> receivers = new HashMap<>();

    private LocalBroadcaster(Context context) {
        // Uses the application context so the singleton never holds on to the activity that first
        // asked for it.
        manager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    public static synchronized LocalBroadcaster getInstance(Context context) {
        if (instance == null) {
            instance = new LocalBroadcaster(context);
        }
        return instance;
    }

    public void send(String action) {
        manager.sendBroadcast(new Intent(action));
    }

    public void send(String action, String value) {
        Intent intent = new Intent(action);
        // Receivers read the value with getStringExtra("String").
        intent.putExtra("String", value);
        manager.sendBroadcast(intent);
    }

    /** One receiver per action; registering again replaces the earlier one. */
    public void register(String action, BroadcastReceiver receiver) {
        // Unregistering first stops the old receiver from still getting broadcasts after it is
        // replaced.
        unregister(action);
        receivers.put(action, receiver);
        manager.registerReceiver(receiver, new IntentFilter(action));
    }

    public void unregister(String action) {
        BroadcastReceiver receiver = receivers.remove(action);
        if (receiver != null) {
            // LocalBroadcastManager drops every filter of that receiver, so a receiver registered
            // under two actions stops getting both.
            manager.unregisterReceiver(receiver);
        }
    }
}
