// Stand-in for the maker's ad SDK: downloads an advertised app; there is none, so it does nothing.
package com.beltetec.ad;

import android.content.Context;

public class DownloadUtil {
	public static void start(Context context, DownloadTask task) {
	}
}
