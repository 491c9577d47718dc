package com.qualaria.comic;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
