/*
 * The constructor opens one private preferences file by name. putBoolean uses apply, so later
 * reads see the value at once while the disk write finishes in the background.
 */
package com.beltetec.base.utils.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One shared preferences file, by name.
 */
public class SharedPreferencesUtil {
	private SharedPreferences m_oPreferences;

	public SharedPreferencesUtil(Context context, String name) {
		m_oPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return m_oPreferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		m_oPreferences.edit().putBoolean(key, value).apply();
	}
}
