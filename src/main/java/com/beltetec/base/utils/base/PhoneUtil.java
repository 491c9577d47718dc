/*
 * Checks READ_PHONE_STATE first so the lookup is skipped without that permission. It still catches
 * SecurityException, because the lookup can be refused anyway.
 */
package com.beltetec.base.utils.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

/**
 * The phone's own number, "" when the app may not read it or the SIM does not tell it.
 */
public class PhoneUtil {
	@SuppressWarnings("MissingPermission")
	public static String getPhoneNumber(Context context) {
		if (context == null || context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
				!= PackageManager.PERMISSION_GRANTED) return "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm == null ? null : tm.getLine1Number();
			// getLine1Number may return null, which is turned into "".
			return number == null ? "" : number;
		} catch (SecurityException e) {
			return "";
		}
	}
}
