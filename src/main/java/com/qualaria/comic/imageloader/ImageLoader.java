/*
 * Offers static helpers that hand Glide a URL or file and a target view; they differ only in
 * placeholders, priority or caching. The single instance from getInstance is needed only for
 * clear. Cache clearing is split by thread: the disk cache in the static clearCache, the memory
 * cache in clear, which uses the context kept by ContextHolder.
 */
package com.qualaria.comic.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.qualaria.comic.cache.TempCache;

import comic.qingman.lib.base.ContextHolder;

import java.io.File;

/**
 * Shows pictures in image views through Glide, and empties its caches.
 */
public class ImageLoader {
    private static ImageLoader m_oInstance;

    /**
     * Created lazily; synchronized so two threads can't each build an instance.
     */
    public static synchronized ImageLoader getInstance() {
        if (m_oInstance == null) {
            m_oInstance = new ImageLoader();
        }
        return m_oInstance;
    }

    public static void load(Context context, String url, ImageView view, Priority priority) {
        Glide.with(context).load(url).priority(priority).into(view);
    }

    public static void displayImage(Context context, String url, ImageView view) {
        load(context, url, view, Priority.NORMAL);
    }

    /** resId shows while the picture loads and when there is none to show. */
    public static void displayImage(Context context, String url, ImageView view, int resId) {
        Glide.with(context).load(url).placeholder(resId).error(resId).into(view);
    }

    /** A local file, read anew each time (the same path may hold a new picture). */
    public static void loadFile(Context context, File file, ImageView view) {
        Glide.with(context).load(file).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(view);
    }

    /**
     * Empties the disk cache; off the main thread. The settings screen passes -1 as the size to
     * keep: nothing is kept.
     */
    public static void clearCache(Context context, long keepSize) {
        Glide.get(context).clearDiskCache();
    }

    /** The size of the disk cache: the temporary cache's limit. */
    public static int getDiskCacheSize() {
        // Narrows the long limit to int: a limit above Integer.MAX_VALUE gives 2147483647 instead
        // of a wrapped negative number.
        return (int) Math.min(TempCache.getMaxSize(), Integer.MAX_VALUE);
    }

    /** Empties the memory cache; on the main thread. */
    public void clear() {
        Context context = ContextHolder.getInstance().getContext();
        // Until ContextHolder has a context (see ImageLoaderHelper.init), this does nothing.
        if (context != null) {
            Glide.get(context).clearMemory();
        }
    }
}
