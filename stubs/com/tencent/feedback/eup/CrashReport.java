// Stand-in for the Tencent crash-report SDK: reports nothing (the app's own KCrashHandler stays in place).
package com.tencent.feedback.eup;

import android.content.Context;

public class CrashReport {
	public static void initCrashReport(Context context) {
	}
}
