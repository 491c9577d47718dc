/*
 * One process-wide holder of the application context, filled by init and read by classes that have
 * no context.
 */
package comic.qingman.lib.base;

import android.content.Context;

/**
 * Holds the application context for the classes that have none of their own.
 */
public class ContextHolder {
    private static ContextHolder m_oInstance;
    private Context context;

    public static synchronized ContextHolder getInstance() {
        if (m_oInstance == null) {
            m_oInstance = new ContextHolder();
        }
        return m_oInstance;
    }

    /** Keeps the application context of the given one (the given one when it has none). */
    public void init(Context context) {
        // The application context is kept rather than an activity, so no activity is held past its
        // life.
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /** Null until init ran. */
    public Context getContext() {
        return context;
    }
}
