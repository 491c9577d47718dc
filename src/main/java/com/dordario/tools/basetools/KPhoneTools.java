package com.dordario.tools.basetools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Network check and the centred toast used by the screen base classes.
 */
public class KPhoneTools {
	private static KPhoneTools m_oInstance = null;
	private Handler m_oMainHandler = new Handler(Looper.getMainLooper());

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
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Toast in the middle of the screen; may be called from any thread.
	 */
	public void ShowToastCENTER(final Context context, final String msg) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			m_oMainHandler.post(r);
		}
	}
}
