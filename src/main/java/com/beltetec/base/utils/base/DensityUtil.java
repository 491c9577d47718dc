/*
 * Rounds to the nearest pixel: 7 dp at density 1.5 gives (int)(10.5 + 0.5) = 11.
 */
package com.beltetec.base.utils.base;

import android.content.Context;

/**
 * Density-independent pixels to pixels.
 */
public class DensityUtil {
	public static int dip2px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
}
