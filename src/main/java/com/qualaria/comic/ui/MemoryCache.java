/*
 * Holds decoded bitmaps in memory, keyed by URL, and picks its store by API level. Above 10 it
 * uses a byte-bounded LruCache. At 10 or below it uses a synchronized, access-ordered map of soft
 * references. get, put and clear all branch on the same test, so an instance only ever touches one
 * store.
 */
package com.qualaria.comic.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {
    // API版本号如果>10，则使用LruCache
    private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (( int ) Runtime.getRuntime().maxMemory()
                    - ( int ) Runtime.getRuntime().totalMemory()) / 8) {
        // 重写sizeOf方法，在这里我们定义缓存图片的大小
        @Override
        @SuppressLint ("NewApi")
        protected int sizeOf(String key, Bitmap bitmap) {
            // Sizes are in bytes, the same unit as the capacity.
            return bitmap.getByteCount();
        }
    };

    // 如果API版本号不大于10，则使用SoftReference
    private Map<String, SoftReference<Bitmap>> cache2 = Collections
            .synchronizedMap(new LinkedHashMap<String, SoftReference<Bitmap>>(10,
                    1.5f, true));

    /**
     * . 从缓存中读取图片
     * 
     * @param id
     *            URL地址
     */
    public Bitmap get(String id) {
        Bitmap bitmap = null;
        if (android.os.Build.VERSION.SDK_INT > 10) {
            bitmap = cache.get(id);
        } else {
            // A missing key returns null, and an entry whose bitmap has been collected also yields
            // null.
            if (!cache2.containsKey(id)) {
                return null;
            }
            SoftReference<Bitmap> ref = cache2.get(id);
            bitmap = ref.get();
        }

        return bitmap;
    }

    /**
     * . 缓存图片到内存中
     * 
     * @param id
     *            URL地址
     * @param bitmap
     *            图片
     */
    public void put(String id, Bitmap bitmap) {
        if (android.os.Build.VERSION.SDK_INT > 10) {
            cache.put(id, bitmap);
        } else {
            cache2.put(id, new SoftReference<Bitmap>(bitmap));
        }
    }

    // 清空缓存
    public void clear() {
        if (android.os.Build.VERSION.SDK_INT > 10) {
            cache.evictAll();
        } else {
            cache2.clear();
        }
    }

}
