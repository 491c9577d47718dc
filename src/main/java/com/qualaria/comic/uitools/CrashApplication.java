/*
 * Installs the crash handler when the application starts, passing the application context and
 * ReadyActivity's class to KCrashHandler.init.
 */
package com.qualaria.comic.uitools;

import android.app.Application;

import com.qualaria.comic.mainui.ReadyActivity;

import com.dordario.tools.basetools.KCrashHandler;

public class CrashApplication extends Application 
{
	@Override
	public void onCreate() 
	{
		super.onCreate();

		KCrashHandler crashHandler = KCrashHandler.getInstance();
		
		crashHandler.init(this.getApplicationContext(), ReadyActivity.class);
	}
}
