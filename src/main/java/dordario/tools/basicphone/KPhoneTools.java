/*
 * Wraps Android system services behind one shared instance. Toasts go through RunOnMain, which
 * runs them at once on the main thread and otherwise posts them to a main-looper Handler, so they
 * can be requested from worker threads. exitBy2Click keeps the time of the last back press in the
 * instance, so that rule only works because every caller shares GetInstance.
 */
package dordario.tools.basicphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * Phone helpers: network state, screen size, package info, toasts, opening the browser and the
 * "press back twice to exit" rule.
 */
public class KPhoneTools {
	private static KPhoneTools m_oInstance = null;

	/** getNetworkState values, the same as the NetWorkEvent checks of the screens use */
	private static final int NET_MOBILE = 0;
	private static final int NET_WIFI = 1;
	private static final int NET_NONE = 2;

	/** Two back presses within this time leave the app */
	private static final long EXIT_TIME = 2000;

	/**
	 * A value of 0 means no press is pending; any real clock value minus 0 exceeds EXIT_TIME, so
	 * the first press always shows the hint.
	 */
	private long m_nExitTime = 0;
	private Handler m_oMainHandler = new Handler(Looper.getMainLooper());

	public static KPhoneTools GetInstance() {
		if (m_oInstance == null) {
			m_oInstance = new KPhoneTools();
		}
		return m_oInstance;
	}

	/**
	 * True when a network is connected (the name is kept from the callers: "is the network not
	 * broken").
	 */
	public boolean IsBreakNetWork(Context context) {
		NetworkInfo info = GetActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * 1 = Wi-Fi, 0 = mobile data (or any other connected network), 2 = no network.
	 */
	public int getNetworkState(Context context) {
		NetworkInfo info = GetActiveNetwork(context);
		if (info == null || !info.isConnected()) {
			return NET_NONE;
		}
		// Any connected type other than Wi-Fi, such as Ethernet, counts as mobile.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NET_WIFI;
		}
		return NET_MOBILE;
	}

	private NetworkInfo GetActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when no network is active, and both callers turn that into
		// no network.
		return cm.getActiveNetworkInfo();
	}

	/**
	 * Screen size in pixels: x is the width, y the height.
	 */
	public Point GetPhotoScreenWidth(Context context) {
		Point p = new Point();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getSize(p);
		return p;
	}

	public String GetVersionName(Context context) {
		PackageInfo info = GetPackageInfo(context);
		return info != null ? info.versionName : "";
	}

	public String GetVersionCode(Context context) {
		PackageInfo info = GetPackageInfo(context);
		return info != null ? String.valueOf(info.versionCode) : "";
	}

	private PackageInfo GetPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A value of the application's meta-data in the manifest, "" when there is none.
	 */
	public String getAppMetaData(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Values of any type become text; for example, an integer 5 in the manifest gives "5".
			if (ai.metaData != null && ai.metaData.get(key) != null) {
				return String.valueOf(ai.metaData.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * MAC address of the Wi-Fi interface as the system reports it, "" when unknown.
	 */
	public String getMacAddress(Context context) {
		// The application context is used so the service is not tied to a short-lived activity.
		WifiManager wm = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm.getConnectionInfo();
		return info != null && info.getMacAddress() != null ? info.getMacAddress() : "";
	}

	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, and adding 0.5 gives
		// 5 rather than 4.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Opens the url in the phone's own browser.
	 */
	public void OpenPhoneWebView(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Starting an activity from a non-activity context requires NEW_TASK; without it,
		// startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Toast in the middle of the screen.
	 */
	public void ShowToastCENTER(final Context context, final String msg) {
		RunOnMain(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}

	/**
	 * Toast shown for about nShowTime ms (short or long toast), placed with nGravity and the
	 * offsets; a gravity of 0 keeps the system's place.
	 */
	public void ShowToast(final Context context, final String msg, final int nShowTime,
			final int nGravity, final int nXOffset, final int nYOffset) {
		RunOnMain(new Runnable() {
			@Override
			public void run() {
				// Only two lengths exist: for example, 3000 gives the long toast, while 2000 or
				// less gives the short one.
				int duration = nShowTime > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
				Toast toast = Toast.makeText(context, msg, duration);
				if (nGravity != 0) {
					toast.setGravity(nGravity, nXOffset, nYOffset);
				}
				toast.show();
			}
		});
	}

	/**
	 * The first call shows a hint; a second call within 2 seconds closes the app's activities.
	 */
	public void exitBy2Click(Context context) {
		long now = System.currentTimeMillis();
		// With presses at 0 and 1500 ms the second one exits; with presses at 0 and 2500 ms the
		// second only shows the hint again.
		if (now - m_nExitTime > EXIT_TIME) {
			m_nExitTime = now;
			ShowToastCENTER(context, "再按一次退出程序");
		} else {
			// Reset so that a later press starts a fresh pair.
			m_nExitTime = 0;
			if (context instanceof Activity) {
				Activity a = (Activity) context;
				// Climbs from an embedded child activity to its top parent before finishing. A
				// non-activity context shows nothing and closes nothing on the second press.
				while (a.getParent() != null) {
					a = a.getParent();
				}
				a.finishAffinity();
			}
		}
	}

	private void RunOnMain(Runnable r) {
		// On the main thread the runnable runs synchronously, so the toast is shown before the
		// call returns.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			m_oMainHandler.post(r);
		}
	}
}
