/*
 * A single shared list records activities as they are added and removed; callers read a copy.
 */
package com.meltedex.tomato.shared;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities that are alive, oldest first (kept by BApplication's lifecycle callbacks).
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    public List<Activity> getActivities() {
        // Returns a copy, so callers can finish activities while iterating even if that removes
        // them from the list meanwhile.
        return new ArrayList<>(activities);
    }

    /** Drops the references to the activities (when the main screen goes away). */
    public void release() {
        // Only forgets the references; the activities themselves are not finished.
        activities.clear();
    }
}
