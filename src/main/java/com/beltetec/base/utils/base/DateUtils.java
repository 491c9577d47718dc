/*
 * A new SimpleDateFormat is made per call because the class is not thread-safe; it uses the
 * device's time zone.
 */
package com.beltetec.base.utils.base;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times for display.
 */
public class DateUtils {
	// a time in milliseconds as "yyyy-MM-dd HH:mm"
	public static String formatTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(time));
	}
}
