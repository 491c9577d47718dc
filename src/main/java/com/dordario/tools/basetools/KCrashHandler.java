/*
 * Installs itself as the default handler for uncaught exceptions on every thread. On a crash it
 * logs the throwable, starts the stored start activity in a fresh task and ends the process. init
 * must run before any crash, because uncaughtException depends on the context and class that init
 * stores.
 */
package com.dordario.tools.basetools;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Catches what no thread catches, and opens the given start screen again in a new task.
 */
public class KCrashHandler implements Thread.UncaughtExceptionHandler {
	private static KCrashHandler m_oInstance = null;
	private Context m_oContext;
	private Class<?> m_oStartClass;

	public static KCrashHandler getInstance() {
		if (m_oInstance == null) {
			m_oInstance = new KCrashHandler();
		}
		return m_oInstance;
	}

	public void init(Context context, Class<?> startClass) {
		m_oContext = context;
		m_oStartClass = startClass;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("KCrashHandler", "uncaught in " + thread.getName(), ex);
		Intent t = new Intent(m_oContext, m_oStartClass);
		// NEW_TASK lets the activity start from any kind of context, and CLEAR_TASK removes the
		// old task's activities so that the start screen opens alone.
		t.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		m_oContext.startActivity(t);
		// The process is ended only after the restart has been requested.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
