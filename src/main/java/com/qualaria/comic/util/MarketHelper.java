/*
 * Starts two kinds of outside activity from any context: a package's market details page through a
 * market: Uri, and a chooser for sharing plain text. Both add NEW_TASK so a context that is not an
 * Activity can start them. Both catch ActivityNotFoundException, so when no app takes the intent
 * nothing opens.
 */
package com.qualaria.comic.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The app's page in an app market, and a plain text share; nothing opens when no app takes it.
 */
public class MarketHelper {

    public static void openMarket(Context context, String packageName) {
        // packageName goes into the Uri unescaped; whichever installed app handles market: links
        // opens it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no market app and no share target: nothing opens
        }
    }

    public static void share(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // The chooser is a new intent, so it needs its own NEW_TASK flag as well as the
            // wrapped one; a null title leaves the title to the system.
            context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // no market app and no share target: nothing opens
        }
    }
}
