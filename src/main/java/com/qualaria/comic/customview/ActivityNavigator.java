/*
 * Keeps a single shared instance, created lazily on the first getInstance call. That instance
 * holds the context and activity class given to init, and both stay null until init has been
 * called.
 */
package com.qualaria.comic.customview;

import android.app.Activity;
import android.content.Context;

/**
 * Remembers the application context and the launch screen of this version.
 */
public class ActivityNavigator {

    private static ActivityNavigator instance;
    private Context context;
    private Class<? extends Activity> launchClass;

    /**
     * Synchronized so that two threads making the first call at the same moment cannot create two
     * instances.
     */
    public static synchronized ActivityNavigator getInstance() {
        if (instance == null) instance = new ActivityNavigator();
        return instance;
    }

    public void init(Context context, Class<? extends Activity> launchClass) {
        this.context = context;
        this.launchClass = launchClass;
    }
}
