/*
 * Base for a sign-in channel: holds the activity the SDK needs and leaves login, which answers
 * through the given listener, to each subclass.
 */
package com.qualaria.comic.thirdChannel.channel;

import android.app.Activity;

import com.qualaria.comic.thirdChannel.listener.ThirdLoginListener;

/**
 * A sign-in through another app (QQ, WeChat).
 */
public abstract class ThirdChannel {

    protected final Activity activity;

    protected ThirdChannel(Activity activity) {
        this.activity = activity;
    }

    public abstract void login(ThirdLoginListener listener);
}
