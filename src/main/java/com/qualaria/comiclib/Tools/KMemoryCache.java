/*
 * Thin wrapper over LruCache: get and put go straight to it, and mMemoryCache is public for direct
 * use.
 */
package com.qualaria.comiclib.Tools;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存: bitmaps by URL, least recently used dropped first. The budget is an eighth of the
 * heap, counted in bytes.
 */
public class KMemoryCache {
	public LruCache<String, Bitmap> mMemoryCache;

	public KMemoryCache() {
		// With a 64 MB heap the budget is 8 MB; sizeOf below counts bitmaps in bytes to match.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	public Bitmap get(String key) {
		return mMemoryCache.get(key);
	}

	public void put(String key, Bitmap bitmap) {
		mMemoryCache.put(key, bitmap);
	}
}
