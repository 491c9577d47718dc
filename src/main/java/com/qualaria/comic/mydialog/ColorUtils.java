/*
 * Builds a ColorFilter that paints every pixel in one fixed RGB colour while keeping each pixel's
 * own alpha, for tinting drawables or images.
 */
package com.qualaria.comic.mydialog;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;

public class ColorUtils {
	
	
	
	public static ColorFilter getColorFilter(int color) {
		// Each channel is masked out and shifted down by division, e.g. 0xFF800000 masks to
		// 0x800000, and 8388608 / 65535 gives 128 for red.
		int r = (color & 0x00ff0000) / 0xffff;
		int g = (color & 0x0000ff00) / 0xff;
		int b = (color & 0x000000ff);
		// The RGB rows ignore the input and add the constant offsets, and only the alpha row
		// passes the source alpha through.
		float[] colorTransform = { 
				0, 0, 0, 0, r, 
				0, 0, 0, 0, g,
				0, 0, 0, 0, b, 
				0, 0, 0, 1, 0 };

		ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorTransform);
		return colorFilter;
	}
	
}
