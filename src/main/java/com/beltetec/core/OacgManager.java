/*
 * A lazily created singleton. init keeps the application context when one exists, so no activity
 * is held alive by it.
 */
package com.beltetec.core;

import android.content.Context;

/**
 * Holds the application context for the maker's libraries.
 */
public class OacgManager {
	private static OacgManager m_oInstance = null;

	private Context m_oContext = null;

	public static synchronized OacgManager getInstance() {
		if (m_oInstance == null) m_oInstance = new OacgManager();
		return m_oInstance;
	}

	/**
	 * The context must not be null, since getApplicationContext is called on it.
	 */
	public void init(Context context) {
		m_oContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}
}
