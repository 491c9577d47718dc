/*
 * Receives the push service's callbacks for registration, tags, notifications and pass-through
 * messages. The result callbacks turn the error code into a status text, log it under LogTag and
 * pass it to show. Clicking a notification (action type 0) starts ReadyActivity. A pass-through
 * message has its optional custom content parsed as JSON, and the value under "key" is logged.
 */
package com.qualaria.comic.xgservice;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.qualaria.comic.mainui.ReadyActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义的XGPush消息接受器
 * <p>
 * 主要函数：onTextMessage、onNotifactionClickedResult
 * <ul compact>
 * <li>onTextMessage()函数用于处理透传消息
 * <li>onNotifactionClickedResult()函数用于处理通知点击事件
 * </ul>
 * 
 */
public class MessageReceiver extends XGPushBaseReceiver {

	private Intent intent = new Intent("com.east2d.everyimage.mainui.activity");
	public static final String LogTag = "TPushReceiver";

	/**
	 * show has an empty body, so status texts reach only the log calls made before it.
	 */
	private void show(Context context, String text) {
	}

	// 通知被展示的结果
	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
	}

	// 反注册结果
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		// Each result callback returns early without a context and logs nothing.
		if (context == null) {
			return;
		}
		String text = "";
		// errorCode 0 means success; any other code is appended to the failure text.
		if (errorCode == 0) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		Log.d(LogTag, text);
		show(context, text);
	}

	// 设置tag结果
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		Log.d(LogTag, text);
		show(context, text);

	}

	// 删除tag结果
	@Override
	public void onDeleteTagResult(Context context, int errorCode,
			String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		Log.d(LogTag, text);
		show(context, text);

	}

	// 通知点击回调 actionType=2为该消息被清除，actionType=0为该消息被点击
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		if (message.getActionType() == 0L) {
			// 通知在通知栏被点击，打开应用
			text = "通知被打开 :" + message;
			// ReadyActivity opens for a click, and nothing is started when the notification is
			// cleared.
			Intent mChatWindowActivityIntent = new Intent(context,
					ReadyActivity.class);
			// CLEAR_TOP reuses an existing ReadyActivity in the task and finishes the activities
			// above it instead of stacking another one; a receiver starts it in a task of its own.
			mChatWindowActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(mChatWindowActivityIntent);
		} else if (message.getActionType() == 2L) {
			// 通知被清除
			text = "通知被清除 :" + message;
		}

	}

	// 注册结果
	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}

		String text = "";
		// On success the push token is read from the registration result.
		if (errorCode == 0) {
			text = message + "注册成功";
			String tokenpush = message.getToken();			

		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
		Log.d(LogTag, text);
		show(context, text);
	}

	// 消息透传
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		String text = "收到消息:" + message.toString();
		// 获取自定义key-value
		String customContent = message.getCustomContent();
		// Custom content is optional, so a null or empty string skips the JSON parse.
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				// key为自定义key
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
					Log.d(LogTag, "get custom value:" + value);
				}
			} catch (JSONException e) {
				// Malformed custom content is only printed, and the message text is still logged
				// below.
				e.printStackTrace();
			}
		}
		Log.d(LogTag, text);
		show(context, text);

	}

}
