/*
 * Builds a color filter that paints every pixel with one fixed RGB color while keeping each source
 * pixel's alpha.
 */
package com.qualaria.comic.update;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;

public class ColorUtils {

	public static ColorFilter getColorFilter(int color) {
		// Channels are pulled out by masking and integer division, and the alpha byte is dropped;
		// for 0xFF336699 this gives r = 51, g = 102, b = 153.
		int r = (color & 0x00FF0000) / 0xFFFF;
		int g = (color & 0x0000FF00) / 0xFF;
		int b = (color & 0x000000FF);

		float[] colorMatrixElements = { 0, 0, 0, 0, r, 0, 0, 0, 0, g, 0, 0, 0,
				0, b, 0, 0, 0, 1, 0 };

		ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(
				colorMatrixElements);
		return colorFilter;
	}
}
