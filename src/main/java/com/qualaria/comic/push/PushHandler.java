/*
 * Turns a push's custom content into an action: empty content, unreadable JSON or no comic id fall
 * back to opening the app, and a comic id opens the comic through Navigator.
 */
package com.qualaria.comic.push;

import android.content.Context;
import android.text.TextUtils;

import com.qualaria.comic.navigation.Navigator;

import org.json.JSONObject;

import comic.qingman.lib.base.ContextHolder;

/**
 * What a clicked push message asks for. Its custom content is JSON; one that names a comic
 * ({"comicid": "..."}) opens that comic's page.
 */
public class PushHandler {

    public static final int NO_CONTENT = -1;
    public static final int OPEN_APP = 101;
    public static final int OPEN_COMIC = 102;

    /** NO_CONTENT and OPEN_APP leave it to the caller to open the app; OPEN_COMIC has opened the comic. */
    public static int handle(String customContent) {
        if (TextUtils.isEmpty(customContent)) return NO_CONTENT;
        String comicId;
        try {
            // optString gives an empty string when comicid is missing, which the check below
            // treats as no comic.
            comicId = new JSONObject(customContent).optString("comicid");
        } catch (Exception e) {
            return OPEN_APP;
        }
        Context context = ContextHolder.getInstance().getContext();
        if (TextUtils.isEmpty(comicId) || context == null) return OPEN_APP;
        Navigator.openComic(context, comicId);
        return OPEN_COMIC;
    }
}
