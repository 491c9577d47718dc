/*
 * Declares a bare Android service that accepts no binding.
 */
package com.qualaria.comic.downcomic;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A service the screens stop when the app is left; nothing starts it and it does no work.
 */
public class TextServer extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null tells Android that clients cannot bind to this service.
		return null;
	}
}
