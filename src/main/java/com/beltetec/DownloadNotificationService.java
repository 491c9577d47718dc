/*
 * A started service with no binding: onBind returns null, so clients can only start or stop it.
 */
package com.beltetec;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the main screen keeps running while it is open; it shows no notification.
 */
public class DownloadNotificationService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
