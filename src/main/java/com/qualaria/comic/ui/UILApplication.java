/*
 * Installs the crash handler when the process starts, giving it the application context and
 * ReadyUI's class, before the base onCreate runs.
 */
package com.qualaria.comic.ui;

import android.annotation.TargetApi;
import android.app.Application;
import android.os.Build;

import com.dordario.tools.basetools.KCrashHandler;

public class UILApplication extends Application {
	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onCreate() {
		
		KCrashHandler.getInstance().init(getApplicationContext(),ReadyUI.class);
		super.onCreate();
	}
}
