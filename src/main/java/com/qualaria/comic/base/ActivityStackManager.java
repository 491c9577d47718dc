/*
 * Keeps one shared list of open screens behind a lazily made singleton, and every access to the
 * list takes its lock.
 */
package com.qualaria.comic.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens of this version, in the order they were opened: a screen adds itself when it
 * is created and leaves when it is destroyed.
 */
public class ActivityStackManager {

    private static ActivityStackManager instance;
    private final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized ActivityStackManager getInstance() {
        if (instance == null) instance = new ActivityStackManager();
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        // Removing first keeps each screen in the list once and moves a re-added one to the end.
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** The screen opened before the newest one, or null when there is none. */
    public synchronized Activity getPreviousActivity() {
        int n = activities.size();
        // With three screens this returns index 1, the one under the newest.
        return n < 2 ? null : activities.get(n - 2);
    }

    /** Closes every open screen. */
    public void exitApp(Context context) {
        List<Activity> open;
        // Copies and clears under the lock, then finishes screens from the copy outside it, so
        // screens leaving through removeActivity do not change the list being walked.
        synchronized (this) {
            open = new ArrayList<Activity>(activities);
            activities.clear();
        }
        for (Activity activity : open) {
            activity.finish();
        }
    }
}
