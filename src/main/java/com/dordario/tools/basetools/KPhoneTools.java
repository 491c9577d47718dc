/*
 * Each method only passes its call to the method of the same name on the basicphone KPhoneTools
 * singleton and returns that result unchanged. The class holds nothing but its own lazily made
 * instance.
 */
package com.dordario.tools.basetools;

import android.content.Context;

/**
 * Network check and the centred toast used by the screen base classes; the same as the phone
 * tools of dordario.tools.basicphone.
 */
public class KPhoneTools {
	private static KPhoneTools m_oInstance = null;

	public static KPhoneTools GetInstance() {
		if (m_oInstance == null) {
			m_oInstance = new KPhoneTools();
		}
		return m_oInstance;
	}

	/**
	 * True when a network is connected.
	 */
	public boolean IsBreakNetWork(Context context) {
		return dordario.tools.basicphone.KPhoneTools.GetInstance().IsBreakNetWork(context);
	}

	/**
	 * Toast in the middle of the screen; may be called from any thread.
	 */
	public void ShowToastCENTER(Context context, String msg) {
		dordario.tools.basicphone.KPhoneTools.GetInstance().ShowToastCENTER(context, msg);
	}
}
