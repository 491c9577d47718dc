/*
 * Registers itself for storage mount, unmount and removal broadcasts and forwards each one, with
 * its action, as a FILE_DOWNLOAD_CHANGE event through EventDispatcher.
 */
package com.qualaria.comic.sd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.beltetec.lib.event.core.Event;
import com.beltetec.lib.event.dispatch.EventDispatcher;

/**
 * Hears a storage card come and go and posts "FILE_DOWNLOAD_CHANGE", on which the screens that
 * show the download folder refresh it.
 */
public class SdBroadcastReceiver extends BroadcastReceiver {

    public static final String FILE_DOWNLOAD_CHANGE = "FILE_DOWNLOAD_CHANGE";

    /** The caller unregisters the returned receiver. */
    public static BroadcastReceiver register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        // Media broadcasts carry a file: URI as their data, and an IntentFilter with actions but
        // no data scheme does not match intents that have data, so without this line nothing would
        // arrive.
        filter.addDataScheme("file");
        BroadcastReceiver receiver = new SdBroadcastReceiver();
        context.registerReceiver(receiver, filter);
        return receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        EventDispatcher.getInstance().post(new Event(FILE_DOWNLOAD_CHANGE, intent.getAction()));
    }
}
