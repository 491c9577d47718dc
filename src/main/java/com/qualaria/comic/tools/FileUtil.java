/*
 * Sums file sizes under a path by walking it recursively.
 */
package com.qualaria.comic.tools;

import java.io.File;

/**
 * Sizes of folders.
 */
public class FileUtil {

    /** The bytes of every file under path; 0 when it does not exist. */
    public static long getDirSize(String path) {
        return size(new File(path));
    }

    private static long size(File file) {
        if (file.isFile()) return file.length();
        long total = 0;
        File[] children = file.listFiles();
        // listFiles gives null for a missing path or an unreadable folder, which then counts as 0.
        if (children != null) {
            for (File child : children) total += size(child);
        }
        return total;
    }
}
