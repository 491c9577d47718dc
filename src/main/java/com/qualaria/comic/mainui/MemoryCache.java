/*
 * Keeps decoded bitmaps in memory by string id: on SDK above 10 in an LruCache measured in bytes,
 * on older versions in a map of soft references that the garbage collector may clear.
 */
package com.qualaria.comic.mainui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {
	
	/**
	 * The budget is one eighth of (maxMemory − totalMemory) bytes, clamped to at least 1; with a
	 * 256 MB maximum and 64 MB in use that is 24 MB.
	 */
	private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) Math.max(1, Math.min(Integer.MAX_VALUE, (Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory()) / 8))) {
		@SuppressLint("NewApi")
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};
	
	private Map<String, SoftReference<Bitmap>> cache2 = Collections
			.synchronizedMap(new LinkedHashMap<String, SoftReference<Bitmap>>(10, 1.5f,
					true));
	
	public Bitmap get(String id) {
		Bitmap obj = null;
		if (Build.VERSION.SDK_INT > 10) {
			obj = cache.get(id);
		} else {
			if (!cache2.containsKey(id))
				return null;
			SoftReference<Bitmap> ref = cache2.get(id);
			// A present key can still yield null once its soft reference has been cleared.
			obj = ref.get();
		}
		return obj;
	}

	public void put(String id, Bitmap obj) {
		if (Build.VERSION.SDK_INT > 10) {
			cache.put(id, obj);
		} else {
			cache2.put(id, new SoftReference<Bitmap>(obj));
		}
	}

	public void clear() {
		if (Build.VERSION.SDK_INT > 10) {
			cache.evictAll();
		} else {
			cache2.clear();
		}
	}
}
