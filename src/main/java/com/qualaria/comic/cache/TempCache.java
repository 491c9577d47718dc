/*
 * Holds one process-wide size limit that init replaces and getMaxSize reads; init also creates the
 * folder and its parents.
 */
package com.qualaria.comic.cache;

import java.io.File;

/**
 * The temporary cache of large pictures: its folder and size limit, which the image loader's disk
 * cache takes (150 MB until init sets it).
 */
public class TempCache {
    private static long m_lMaxSize = 150 * 1024 * 1024L;

    public static void init(File dir, long maxSize) {
        dir.mkdirs();
        m_lMaxSize = maxSize;
    }

    public static long getMaxSize() {
        return m_lMaxSize;
    }
}
