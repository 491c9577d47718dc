/*
 * Both checks trim the text and need the whole string to match; null gives false.
 */
package com.beltetec.base.utils.base;

import java.util.regex.Pattern;

/**
 * Checks the form of what a user types.
 */
public class ValidateUtil {
	// a mobile number: 11 digits, starting with 1
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isPhoneNumber(String text) {
		return text != null && PHONE.matcher(text.trim()).matches();
	}

	public static boolean isEmail(String text) {
		return text != null && EMAIL.matcher(text.trim()).matches();
	}
}
