/*
 * Turns a numeric timestamp string into text in the device's default locale.
 */
package dordario.tools.basicphone;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time formatting.
 */
public class KTime {

	/**
	 * Formats a timestamp string with the given SimpleDateFormat pattern. The server sends Unix
	 * seconds (10 digits) and locally made entries carry milliseconds (13 digits); both are
	 * accepted. A value that is not a number is returned unchanged.
	 */
	public static String getStrTimeAll(String time, String format) {
		long t;
		try {
			t = Long.parseLong(time.trim());
		} catch (NumberFormatException e) {
			return time;
		}
		// Values below 100000000000 are taken as seconds: 1500000000 becomes 1500000000000 ms,
		// while a 13-digit millisecond value stays as it is.
		if (t < 100000000000L) {
			t = t * 1000L;
		}
		return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(t));
	}
}
