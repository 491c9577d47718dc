/*
 * Hands the event id and label, with the context, straight to the analytics library's
 * StatService.onEvent.
 */
package com.qualaria.comic.analytics;

import android.content.Context;

import com.baidu.mobstat.StatService;

/**
 * A click on a screen, counted as an analytics event.
 */
public class ClickTracker {

    public static void track(Context context, String eventId, String label) {
        StatService.onEvent(context, eventId, label);
    }
}
