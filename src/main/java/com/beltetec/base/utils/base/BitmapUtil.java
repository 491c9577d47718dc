/*
 * Writes the bitmap into the file at the given path and creates missing parent folders first. The
 * result is true only when compress reports success.
 */
package com.beltetec.base.utils.base;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a picture to a file.
 */
public class BitmapUtil {
	public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
		if (bitmap == null || path == null) return false;
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) dir.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 100 only affects lossy formats such as JPEG. The finally block still closes
			// the stream after this return.
			return bitmap.compress(format, 100, out);
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
