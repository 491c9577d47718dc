/*
 * Builds a color filter that paints every pixel in one fixed RGB color while keeping the pixel's
 * own alpha.
 */
package com.qualaria.comiclib.mydialog;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;

public class ColorUtils
{
    /**
     * 根据颜色值获取颜色矩阵
     * 
     * @param color
     *            颜色值
     * @return 颜色矩阵
     */
    public static ColorFilter getColorFilter(int color)
    {
        // The division moves each channel down to 0..255, e.g. 0x120000 gives 18; these become the
        // matrix's constant offsets.
        int red = (color & 0xFF0000) / 0xFFFF;
        int green = (color & 0xFF00) / 0xFF;
        int blue = color & 0xFF;
        float[] prambleArr = new float[] { 0, 0, 0, 0, red, 0, 0, 0, 0, green,
                0, 0, 0, 0, blue, 0, 0, 0, 1, 0 };
      
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(prambleArr);
        return colorFilter;
    }
   
}
