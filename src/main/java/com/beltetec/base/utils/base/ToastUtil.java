/*
 * Shows short toasts; a null context, or null text, is ignored instead of being passed to
 * Toast.makeText.
 */
package com.beltetec.base.utils.base;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts.
 */
public class ToastUtil {
	public static void show(Context context, int resId) {
		if (context == null) return;
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, String msg) {
		if (context == null || msg == null) return;
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
