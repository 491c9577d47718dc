// Stand-in for the MoniAgent analytics SDK: records nothing.
package com.org.mobi;

import android.content.Context;

public class MoniAgent {
	public static void onResume(Context context) {
	}
}
