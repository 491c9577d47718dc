/*
 * Meant to run early, before ImageLoader.clear needs ContextHolder. Repeat calls keep the first
 * context in place and get back the Glide instance already built.
 */
package com.qualaria.comic.imageloader;

import android.content.Context;

import com.bumptech.glide.Glide;

import comic.qingman.lib.base.ContextHolder;

/**
 * Makes image loading ready: fills ContextHolder when it is still empty and builds Glide (with
 * GlideModuleConfig, named in the manifest) once.
 */
public class ImageLoaderHelper {

    public static void init(Context context) {
        if (ContextHolder.getInstance().getContext() == null) {
            ContextHolder.getInstance().init(context);
        }
        Glide.get(context);
    }
}
