/*
 * Checks and requests runtime permissions, with a path for releases before Marshmallow, where
 * permissions are granted at install.
 */
package com.qualaria.comic.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Runtime permissions: whether a screen holds them, and asking for them.
 */
public class PermissionHelper {

    public static boolean hasPermissions(Activity activity, String[] permissions) {
        // Below API 23 every permission counts as held; an empty array also gives true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /** The answer comes to the screen's onRequestPermissionsResult with requestCode. */
    public static void requestPermissions(Activity activity, int requestCode, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // A new int array is all zeros, the value of PERMISSION_GRANTED, so older releases get
            // an immediate all-granted answer on the calling thread.
            activity.onRequestPermissionsResult(requestCode, permissions, new int[permissions.length]);
            return;
        }
        activity.requestPermissions(permissions, requestCode);
    }
}
