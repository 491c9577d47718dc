/*
 * Forwards every connectivity broadcast to NetworkManager and registers at most one such receiver
 * for the whole process.
 */
package comic.qingman.lib.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Hears connectivity changes and hands them to NetworkManager.
 */
public class NetWorkReceiver extends BroadcastReceiver {
    /**
     * Set on the first register() call and never cleared here, so every later call returns false.
     */
    private static NetWorkReceiver m_oInstance;

    /** Registers the one receiver on the application context; false when it already was. */
    public static synchronized boolean register(Context context) {
        if (m_oInstance != null) {
            return false;
        }
        // Registering on the application context ties the receiver to the process rather than to
        // the caller's activity or service.
        m_oInstance = new NetWorkReceiver();
        context.getApplicationContext().registerReceiver(m_oInstance,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        return true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each broadcast is passed on as is; NetworkManager decides whether it is a return of the
        // connection.
        NetworkManager.getInstance().onConnectivityChanged();
    }
}
