/*
 * Carries only a name, so listeners learn what happened from that name alone.
 */
package comic.qingman.lib.network;

import com.beltetec.lib.event.core.Event;

/**
 * A change of the connection, posted by NetworkManager under its name.
 */
public class NetworkEvent extends Event {
    public NetworkEvent(String name) {
        super(name);
    }
}
