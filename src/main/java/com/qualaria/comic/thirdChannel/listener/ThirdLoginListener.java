/*
 * Callback contract for QQ and WeChat sign-ins; onError's second argument is the message, typed as
 * Object.
 */
package com.qualaria.comic.thirdChannel.listener;

/**
 * The end of a QQ or WeChat sign-in: the channel's authorization data and token, an error with
 * its message, or a cancel.
 */
public interface ThirdLoginListener {
    void onSuccess(Object from, String token);

    void onError(int code, Object from);

    void onCancel();
}
