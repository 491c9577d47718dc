/*
 * Holds, as a singleton, the listener of the third-party sign-in in progress, so the callback
 * screens, which start apart from the login screen, can reach it through getLoginListener. The
 * listener is stored before the channel is asked to log in, and release resets it to a do-nothing
 * one, so a late answer never reaches a closed screen. Share results always go to a do-nothing
 * listener.
 */
package com.qualaria.comic.thirdChannel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qualaria.comic.thirdChannel.channel.ThirdChannel;
import com.qualaria.comic.thirdChannel.listener.ThirdLoginListener;

/**
 * Sign-in and share with other apps: keeps the listener of the sign-in under way, which the
 * answer screens (WXCallBackActivity, WBShareActivity) call.
 */
public class ThirdChannelManager {

    /** The end of a share. */
    public interface ShareListener {
        void onSuccess();

        void onCancel();

        void onError(int code, String message);
    }

    /**
     * Do-nothing listeners are returned instead of null, so callers need no null check.
     */
    private static final ShareListener NO_SHARE = new ShareListener() {
        public void onSuccess() {
        }

        public void onCancel() {
        }

        public void onError(int code, String message) {
        }
    };

    private static final ThirdLoginListener NO_LOGIN = new ThirdLoginListener() {
        public void onSuccess(Object from, String token) {
        }

        public void onError(int code, Object from) {
        }

        public void onCancel() {
        }
    };

    private static ThirdChannelManager instance;
    private Context context;
    private ThirdLoginListener loginListener = NO_LOGIN;

    public static synchronized ThirdChannelManager getInstance() {
        if (instance == null) instance = new ThirdChannelManager();
        return instance;
    }

    public void attach(Context context) {
        this.context = context.getApplicationContext();
    }

    public void login(ThirdChannel channel, Activity activity, ThirdLoginListener listener) {
        // Stored first, so an answer delivered to a callback screen finds it here even when the
        // channel calls back at once.
        loginListener = listener;
        channel.login(listener);
    }

    /** The channels' SDKs answer by their own screens; nothing comes back through the caller's. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public ThirdLoginListener getLoginListener() {
        return loginListener;
    }

    /** No screen of this version waits for a share's end: its answer is dropped. */
    public ShareListener getShareListener() {
        return NO_SHARE;
    }

    public void release() {
        loginListener = NO_LOGIN;
    }
}
