/*
 * Handles callbacks from the push SDK; only the notification-shown callback does real work. It
 * copies the shown message into an XGNotification, stores it in the notification database as
 * unread, calls notifyNotificationShown, then posts a "new msg available" event carrying the
 * message id. Registration, unregistration and tag-delete callbacks have empty bodies. Tag-set
 * results and null text messages are only logged.
 */
package com.qualaria.comic.push;

import android.content.Context;

import com.beltetec.base.utils.LogUtil;
import com.beltetec.lib.event.core.Event;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import comic.qingman.lib.store.NotificationStore;
import comic.qingman.lib.uimoudel.notification.data.XGNotification;

/**
 * 对信鸽退送的消息进行处理
 */

public class XGPushLocalReceiver extends XGPushBaseReceiver
{
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {

    }

    @Override
    public void onUnregisterResult(Context context, int i) {

    }

    @Override
    public void onSetTagResult(Context context, int i, String s) {
        LogUtil.log("XG test", "tag:"+s);
    }

    @Override
    public void onDeleteTagResult(Context context, int i, String s) {

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        if(message==null) {
            LogUtil.log("XG test", "xgPushTextMessage null");
            return;
        }

    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
        // The null check returns before anything is written, so a null context or result stores no
        // record and posts no event.
        if (context == null || xgPushShowedResult == null) {
            LogUtil.log("XG test", " xgPushShowedResult null");
            return;
        }

        XGNotification notification = new XGNotification();
        notification.setMsgId(xgPushShowedResult.getMsgId());
        notification.setTitle(xgPushShowedResult.getTitle());
        notification.setContent(xgPushShowedResult.getContent());
        notification.setCustomContent(xgPushShowedResult.getCustomContent());
        notification.setNotificationActionType(xgPushShowedResult.getNotificationActionType());
        notification.setActivity(xgPushShowedResult.getActivity());

        // The timestamp is the local time the callback ran, not a value from the push payload;
        // type 0 and hasRead 0 mark the record as a new unread entry.
        notification.setUpdateTime(System.currentTimeMillis());
        notification.setType(0);
        notification.setHasRead(0);

        // Order matters here: the record is inserted first, then the shown hook runs, then the
        // event is posted with the same msgId that was just stored.
        NotificationStore.getInstance().getDatabase().getNotificationDao().insert(notification);//保存到数据库
        notifyNotificationShown(context, true);
        com.beltetec.lib.event.dispatch.EventDispatcher.getInstance().post(new Event("new msg available",notification.getMsgId()));
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {

        if(xgPushClickedResult == null) {
            LogUtil.log("XG test", " xgPushClickedResult null");

            return;
        }
        // The action type is compared against the raw values 0 and 2; a null result has already
        // returned above.
        if(xgPushClickedResult.getActionType() == 0) {
            if(xgPushClickedResult.getCustomContent()==null) {

            }
        } else if (xgPushClickedResult.getActionType() == 2) {
        }
    }

    /**
     * Called from onNotifactionShowedResult with isShow true, once per stored notification.
     */
    public static void notifyNotificationShown(Context context, boolean isShow) {
    }

}
