/*
 * Answers connection questions by asking the platform each time, and remembers one flag to spot
 * the connection coming back. addListener starts NetWorkReceiver once. Each broadcast then reaches
 * onConnectivityChanged, which compares the fresh state with the remembered one and posts through
 * EventDispatcher.
 */
package comic.qingman.lib.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.beltetec.lib.event.core.EventCallback;
import com.beltetec.lib.event.dispatch.EventDispatcher;

import comic.qingman.lib.base.ContextHolder;

/**
 * The connection state, read from the ConnectivityManager of ContextHolder's context. When the
 * connection comes back, listeners of "REFRESH_NONET_TO_NET" hear a NetworkEvent.
 */
public class NetworkManager {
    /** getNetworkType() when there is no connection (else ConnectivityManager's TYPE_*). */
    public static final int NETWORK_NONE = 8;
    public static final String REFRESH_NONET_TO_NET = "REFRESH_NONET_TO_NET";
    private static NetworkManager m_oInstance;
    /**
     * Last state seen; false until the receiver is first registered.
     */
    private boolean connected;

    public static synchronized NetworkManager getInstance() {
        if (m_oInstance == null) {
            m_oInstance = new NetworkManager();
        }
        return m_oInstance;
    }

    /**
     * Null when ContextHolder has no context yet or the service is missing; callers read that as
     * no connection.
     */
    private NetworkInfo getActiveInfo() {
        Context context = ContextHolder.getInstance().getContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public boolean isConnected() {
        NetworkInfo info = getActiveInfo();
        return info != null && info.isConnected();
    }

    public int getNetworkType() {
        NetworkInfo info = getActiveInfo();
        return info != null && info.isConnected() ? info.getType() : NETWORK_NONE;
    }

    /** The first listener starts the connectivity receiver. */
    public void addListener(String name, EventCallback listener) {
        Context context = ContextHolder.getInstance().getContext();
        // register() returns true only once, so the baseline is read once. With a null context
        // neither is set, and a later call tries again.
        if (context != null && NetWorkReceiver.register(context)) {
            connected = isConnected();
        }
        EventDispatcher.getInstance().register(name, listener);
    }

    public void removeListener(String name, EventCallback listener) {
        EventDispatcher.getInstance().unregister(name, listener);
    }

    /** Called by NetWorkReceiver on each connectivity broadcast. */
    void onConnectivityChanged() {
        boolean now = isConnected();
        // Example: false then true posts one event; true to true, true to false and false to false
        // post nothing.
        boolean cameBack = now && !connected;
        connected = now;
        if (cameBack) {
            EventDispatcher.getInstance().post(new NetworkEvent(REFRESH_NONET_TO_NET));
        }
    }
}
