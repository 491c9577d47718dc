/*
 * Requests the appinfo action from the comic server through ComicRepository. It keeps the answer's
 * name, icon and url as one CbAppInfoData that the main screen reads later.
 */
package com.qualaria.comic.presenter;

import com.qualaria.comiclib.Http.BasicsAttribute;

import org.json.JSONObject;

import comic.qingman.lib.base.ComicRepository;
import comic.qingman.lib.uimoudel.app.cbdata.CbAppInfoData;

/**
 * The app the main screen offers to share (appinfo): name, icon and download page.
 */
public class AppDataManager {

    /**
     * volatile because it may be written by the answer and read by the screen on different
     * threads. A fully built object is swapped in at once, so readers never see a half-filled one.
     */
    private volatile CbAppInfoData appInfo;

    public void loadAppInfo() {
        ComicRepository.request(BasicsAttribute.HTTPNAME + BasicsAttribute.PHPMAME + BasicsAttribute.MODELNAME + "&a=appinfo",
                new ComicRepository.Answer() {
                    public void onAnswer(int code, JSONObject data) {
                        // A failed or empty answer keeps the earlier value, so a failure never
                        // clears info already loaded.
                        if (code != ComicRepository.OK || data == null) return;
                        CbAppInfoData info = new CbAppInfoData();
                        info.setName(data.optString("name"));
                        info.setIcon(data.optString("icon"));
                        info.setUrl(data.optString("url"));
                        appInfo = info;
                    }
                });
    }

    /** Null until loadAppInfo has an answer. */
    public CbAppInfoData getAppInfo() {
        return appInfo;
    }
}
