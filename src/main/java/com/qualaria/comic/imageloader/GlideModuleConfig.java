/*
 * Configures Glide with three things: a shared disk cache under app storage, a memory cache and
 * bitmap pool sized for the device, and loading of image URLs through OkHttp. applyOptions sets
 * the caches and the view tag id while Glide is being built. registerComponents then replaces the
 * loader for GlideUrl, so URL fetches go through the client built here.
 */
package com.qualaria.comic.imageloader;

import okhttp3.OkHttpClient;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.qualaria.comic.R;

import comic.qingman.lib.base.StoragePathUtil;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class GlideModuleConfig implements GlideModule {

    /**
     * Public and static so other code can reach the same cache instance. It is created on the
     * first applyOptions call and reused afterwards, including by every build of the factory
     * below.
     */
    public static DiskCache diskCache;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Glide stores its request on the view under this id instead of the plain view tag, which
        // leaves setTag free for the app's own use.
        ViewTarget.setTagId(R.id.glide_tag_id);
        if (diskCache == null) {
            diskCache = DiskLruCacheWrapper.get(new File(StoragePathUtil.getDirPath("ComicPageTempCaChe")), ImageLoader.getDiskCacheSize());
        }

        builder.setDiskCache(new DiskCache.Factory() {
            @Override
            public DiskCache build() {
                return diskCache;
            }
        });

        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        int memoryCacheSize = calculator.getMemoryCacheSize();
        int bitmapPoolSize = calculator.getBitmapPoolSize();
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(bitmapPoolSize));
        builder.setDecodeFormat(DecodeFormat.DEFAULT);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS).retryOnConnectionFailure(true).build();
        glide.register(GlideUrl.class, InputStream.class, new OkHttpGlideLoader.Factory(client));
    }
}
