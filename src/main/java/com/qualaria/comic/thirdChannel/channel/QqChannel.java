/*
 * Logs in with the QQ SDK and maps its three outcomes onto ThirdLoginListener, turning the raw
 * response into QQAuthorizationData and passing its access token on success.
 */
package com.qualaria.comic.thirdChannel.channel;

import android.app.Activity;

import com.qualaria.comic.thirdChannel.data.QQAuthorizationData;
import com.qualaria.comic.thirdChannel.listener.ThirdLoginListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Sign-in with QQ through the QQ SDK (on this device: no QQ client, so it ends in an error).
 */
public class QqChannel extends ThirdChannel {

    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    public QqChannel(Activity activity) {
        super(activity);
    }

    @Override
    public void login(final ThirdLoginListener listener) {
        Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext()).login(activity, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                QQAuthorizationData data = QQAuthorizationData.fromJson(response);
                // A response QQAuthorizationData cannot read ends as error -4 with a fixed message
                // instead of a success without a token.
                if (data == null) listener.onError(-4, "授权失败，未获取到授权信息");
                else listener.onSuccess(data, data.getAccessToken());
            }

            @Override
            public void onError(UiError e) {
                // The SDK's own error code and message are passed on unchanged.
                listener.onError(e.errorCode, e.errorMessage);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }
}
