// Stand-in for the maker's ad SDK: the splash ad. There is no ad server, so the ad fails at once
// (reported on the main thread, after the caller has returned).
package com.beltetec.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class AdManager {
	private static AdManager m_oInstance = null;

	public static synchronized AdManager getInstance() {
		if (m_oInstance == null) m_oInstance = new AdManager();
		return m_oInstance;
	}

	public void showSplash(Activity activity, ViewGroup container, final AdListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onAdFailed();
			}
		});
	}
}
