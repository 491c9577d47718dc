/*
 * Ties one screen to an update check. check reports onStart and stops with onNetworkError when
 * NetworkManager sees no connection. Otherwise it runs an UpdateRequest whose answer, on the main
 * thread, shows the MyDiaLog update dialog through show and reports onHasUpdate or onNoUpdate. The
 * activity and callback it holds are read by that answer, so release clears both and later answers
 * are dropped. Parse errors and request failures both come back as onNetworkError.
 */
package com.qualaria.comic.util;

import android.app.Activity;
import android.content.Context;

import com.qualaria.comic.update.MyDiaLog;
import com.qualaria.comic.update.UpdateCallback;
import com.qualaria.comic.update.UpdateRequest;
import com.qualaria.comiclib.Data.UpDateState;

import comic.qingman.lib.network.NetworkManager;
import comic.qingman.lib.uimoudel.app.cbdata.CbUpdateData;

/**
 * The update check of a screen: asks the server and, when a newer version exists, shows the
 * program's update dialog (a forced update the one that cannot be put off), whose button
 * downloads it with the program's UpdateManager.
 */
public class UpdateChecker {

    public interface Callback {
        void onStart();

        void onHasUpdate(boolean forced);

        void onNoUpdate();

        void onNetworkError();
    }

    private Activity activity;
    private Callback callback;

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** The dialog of an update UpdateRequest answered. */
    public void show(CbUpdateData data) {
        // isFinishing keeps a dialog off a closing screen; any is_update other than 1 shows
        // nothing.
        if (activity == null || activity.isFinishing() || data.getIs_update() != 1) return;
        // The forced dialog is chosen from UpDateState.code, which UpdateRequest's parse sets, so
        // show must follow the parse of the same answer.
        if ("2".equals(UpDateState.code)) {
            MyDiaLog.GetInstance().ShowMandatoryDiaLog(activity);
        } else {
            MyDiaLog.GetInstance().ShowUpLoadAppDiaLog(activity);
        }
    }

    public void check(Context context) {
        // A context that is not an Activity keeps the activity set by attach; with neither,
        // onResult drops the answer.
        if (context instanceof Activity) activity = (Activity) context;
        if (callback != null) callback.onStart();
        if (!NetworkManager.getInstance().isConnected()) {
            if (callback != null) callback.onNetworkError();
            return;
        }
        new UpdateRequest(new UpdateCallback() {
            @Override
            public void onResult(CbUpdateData data) {
                // After release, or without any activity, the answer is dropped and no callback
                // runs.
                if (activity == null) return;
                if (data.getIs_update() == 1) {
                    show(data);
                    // Reported even when show drew nothing because the screen was finishing.
                    if (callback != null) callback.onHasUpdate("2".equals(UpDateState.code));
                } else if (callback != null) {
                    callback.onNoUpdate();
                }
            }

            @Override
            public void onFail() {
                if (callback != null) callback.onNetworkError();
            }

            @Override
            public void onError() {
                if (callback != null) callback.onNetworkError();
            }
        }).start();
    }

    /** The screen is going: no answer reaches it any more. */
    public void release() {
        activity = null;
        callback = null;
    }
}
