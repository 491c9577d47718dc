/*
 * Runs one update check. start builds the check URL with ReqHttpData, sends a GET with
 * HttpRequester and hands the result to the UpdateCallback on the main thread. parse runs in the
 * HTTP callback. It writes the code and, for an update, the version name, notes and download URL
 * into the static UpDateState, and fills a CbUpdateData with the same values. A body that is not
 * JSON makes parse return null, which becomes onError; a failed request becomes onFail.
 */
package com.qualaria.comic.update;

import android.os.Handler;
import android.os.Looper;

import com.beltetec.base.http.HttpCallback;
import com.beltetec.base.http.HttpRequester;
import com.qualaria.comiclib.Data.UpDateState;
import com.qualaria.comiclib.Http.ReqHttpData;

import org.json.JSONObject;

import comic.qingman.lib.base.ContextHolder;
import comic.qingman.lib.uimoudel.app.cbdata.CbUpdateData;

/**
 * Asks the server whether a newer version exists, with the program's update check
 * (a=checkversion). The server's code is "0" for none, "1" for a newer version and "2" for one
 * that must be installed; type and is_update are 1 for both. Like the program's check, the answer
 * is also kept in UpDateState, which the program's update dialog and download read.
 */
public class UpdateRequest {

    private final UpdateCallback callback;
    /**
     * Uses the main looper, so callbacks reach the UI thread whatever thread HttpRequester answers
     * on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UpdateRequest(UpdateCallback callback) {
        this.callback = callback;
    }

    public void start() {
        String url = ReqHttpData.GetInstance().RegisterUpData(ContextHolder.getInstance().getContext());
        new HttpRequester().request(url, null, "get", new HttpCallback() {
            @Override
            public void onSuccess(int statusCode, String body) {
                // Parsed before posting, so only the finished result crosses to the main thread.
                final CbUpdateData data = parse(body);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (data == null) callback.onError();
                        else callback.onResult(data);
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, String body) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail();
                    }
                });
            }
        });
    }

    private static CbUpdateData parse(String body) {
        try {
            JSONObject json = new JSONObject(body);
            CbUpdateData data = new CbUpdateData();
            // A missing code counts as "0", no update.
            String code = json.optString("code", "0");
            JSONObject info = json.optJSONObject("softvare_info");
            // Written before the early return, so UpDateState.code holds the latest answer that
            // parsed as JSON, even when it has no update.
            UpDateState.code = code;
            // For code "0" or no info block no field of data is set, and UpDateState's version
            // fields keep the values of any earlier check.
            if (code.equals("0") || info == null) return data;
            UpDateState.version_name = info.optString("version_name");
            UpDateState.version_content = info.optString("content");
            UpDateState.version_download_url = info.optString("version_download_url");
            // Set to 1 for any code other than "0": "1", "2" and an unexpected "3" alike; whether
            // the update is forced is read from UpDateState.code, not from data.
            data.setType(1);
            data.setIs_update(1);
            data.setVersion(info.optString("version_name"));
            data.setUrl(info.optString("version_download_url"));
            data.setContent(info.optString("content"));
            return data;
        } catch (Exception e) {
            return null;
        }
    }
}
