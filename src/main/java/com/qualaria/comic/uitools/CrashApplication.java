package com.qualaria.comic.uitools;

import android.app.Application;

import com.qualaria.comic.mainui.ReadyActivity;

import dordario.tools.basicphone.KCrashHandler;

public class CrashApplication extends Application 
{
	@Override
	public void onCreate() 
	{
		super.onCreate();

		KCrashHandler crashHandler = KCrashHandler.getInstance();
		
		// This installs the crash handler once per process, before any activity is created.
		crashHandler.init(this.getApplicationContext(), ReadyActivity.class);
	}
}
