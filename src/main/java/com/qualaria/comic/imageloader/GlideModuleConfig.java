package com.qualaria.comic.imageloader;

import a.x;

import android.content.Context;

import com.bumptech.glide.g.b.l;
import com.bumptech.glide.g_2;
import com.bumptech.glide.h_2;
import com.bumptech.glide.load.b.b.g;
import com.bumptech.glide.load.b.b.i;
import com.qualaria.comic.R;

import comic.qingman.lib.base.StoragePathUtil;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Image loading setup: disk cache location and size, memory sizes, and the network loader with its
 * client.
 */
public class GlideModuleConfig implements com.bumptech.glide.e.a_2 {

    public static com.bumptech.glide.load.b.b.a_2 diskCache;

    @Override
    public void a(Context context, h_2 builder) {
        l.a(R.id.glide_tag_id);
        // Static, so the disk cache is built once and the same instance is returned even if this
        // method runs again.
        if (diskCache == null) {
            // The folder name is used exactly as written. The size comes from
            // ImageLoader.getDiskCacheSize().
            diskCache = com.bumptech.glide.load.b.b.e.a(new File(StoragePathUtil.getDirPath("ComicPageTempCaChe")), ImageLoader.getDiskCacheSize());
        }

        builder.a(new com.bumptech.glide.load.b.b.a_2.a_3() {
            @Override
            public com.bumptech.glide.load.b.b.a_2 a() {
                return diskCache;
            }
        });

        // memoryCacheSize and bitmapPoolSize both come from this one calculator for the given
        // context.
        i calculator = new i(context);
        int memoryCacheSize = calculator.a();
        int bitmapPoolSize = calculator.b();
        builder.a(new g(memoryCacheSize));
        builder.a(new com.bumptech.glide.load.b.a.f(bitmapPoolSize));
        builder.a(com.bumptech.glide.load.a_2.d);
    }

    @Override
    public void a(Context context, g_2 glide) {
        x client = new x.a_2().a(60, TimeUnit.SECONDS)
                .b(60, TimeUnit.SECONDS)
                .c(30, TimeUnit.SECONDS).a(true).a();
        // Network image requests go through OkHttpGlideLoader with this client. It uses time
        // values of 60, 60 and 30 seconds, in that order.
        glide.a(com.bumptech.glide.load.c.d.class, InputStream.class, new OkHttpGlideLoader.Factory(client));
    }
}
