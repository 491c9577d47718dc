/*
 * Exposes four calls to page JavaScript under the name from getInterfaceName. Three open app
 * screens through Navigator with the held context, and one reports BaseUtil's login state. release
 * nulls the context; after that the opening calls do nothing while isLogin still answers.
 */
package com.qualaria.comic.web.js;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.qualaria.comic.navigation.Navigator;

import comic.qingman.lib.base.BaseUtil;
import comic.qingman.lib.base.ComicRepository;

/**
 * What the H5 pages call as comic.<method>: open a comic, read a chapter (by its order), sign
 * in, and whether someone is signed in.
 */
public class JsBridge {

    private Context context;

    public JsBridge(Context context) {
        this.context = context;
    }

    public String getInterfaceName() {
        // The name pages call these methods under, as in comic.openReader("12", "3").
        return "comic";
    }

    @JavascriptInterface
    public void openComic(String comicId) {
        if (context != null) Navigator.openComic(context, comicId);
    }

    @JavascriptInterface
    public void openReader(String comicId, String orderIdx) {
        // orderIdx arrives from JavaScript as a string; " 3 " is trimmed to 3, and ComicRepository
        // maps that order number to the chapter id passed on.
        if (context != null) Navigator.openReader(context, comicId, ComicRepository.chapterId(comicId, Integer.parseInt(orderIdx.trim())), true);
    }

    @JavascriptInterface
    public void openLogin() {
        if (context != null) Navigator.openLogin(context, null, true);
    }

    @JavascriptInterface
    public boolean isLogin() {
        return BaseUtil.isLogin();
    }

    /** The page is gone: its calls open nothing any more. */
    public void release() {
        context = null;
    }
}
