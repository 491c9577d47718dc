/*
 * Uses the largest binary unit the size reaches: 900 gives "900B", 1536 gives "1.5KB"; Locale.US
 * keeps the decimal point.
 */
package com.beltetec.base.utils.base;

import java.util.Locale;

/**
 * Sizes of files and storage for display.
 */
public class FileSizeUtil {
	public static String formatSize(long size) {
		if (size < 1024) return size + "B";
		if (size < 1024L * 1024) return String.format(Locale.US, "%.1fKB", size / 1024.0);
		if (size < 1024L * 1024 * 1024) return String.format(Locale.US, "%.1fMB", size / (1024.0 * 1024));
		return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
	}
}
