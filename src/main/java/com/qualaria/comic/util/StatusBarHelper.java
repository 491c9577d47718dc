/*
 * Sets a screen's status bar to an opaque colour, darkened by an optional amount, on Lollipop and
 * later; older releases are left alone.
 */
package com.qualaria.comic.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar of a screen.
 */
public class StatusBarHelper {

    public static void setStatusBarColor(Activity activity, int color) {
        setStatusBarColor(activity, color, 0);
    }

    /** alpha (0-255) darkens the colour: 0 keeps it as it is. */
    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        // keep scales each channel: alpha 128 gives about 0.5, so red 200 becomes 99, and alpha
        // 255 gives black; the colour's own alpha is replaced by 255.
        float keep = 1 - alpha / 255f;
        int shaded = Color.argb(255, (int) (Color.red(color) * keep), (int) (Color.green(color) * keep),
                (int) (Color.blue(color) * keep));
        Window window = activity.getWindow();
        // The translucent flag must be cleared and the window must draw bar backgrounds, or
        // setStatusBarColor shows nothing.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(shaded);
    }
}
