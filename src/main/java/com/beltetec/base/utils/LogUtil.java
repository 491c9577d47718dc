/*
 * String.valueOf turns a null message into the text "null". log writes at verbose level.
 */
package com.beltetec.base.utils;

import android.util.Log;

/**
 * The log, by level.
 */
public class LogUtil {
	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void log(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}
}
