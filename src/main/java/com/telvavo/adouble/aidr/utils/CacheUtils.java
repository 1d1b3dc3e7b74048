/*
 * Measures and empties the app's cache directories by walking them recursively. getCacheSize adds
 * up file lengths and passes the total to formatSize, while clearCache deletes the contents depth
 * first. The external cache is included only while external storage is reported as mounted.
 */
package com.telvavo.adouble.aidr.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * The app's cache: its internal cache directory and, when external storage is mounted, its
 * external cache directory.
 */
public class CacheUtils {

    /**
     * Total size of both cache directories, formatted, e.g. "0.0Byte", "12.5KB", "3.07MB".
     */
    public static String getCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return formatSize(size);
    }

    /**
     * Deletes everything inside both cache directories; the directories themselves stay.
     */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static long getFolderSize(File file) {
        long size = 0;
        // A null directory, or one whose listFiles returns null (not a directory, or unreadable),
        // counts as 0 bytes.
        File[] files = file == null ? null : file.listFiles();
        if (files == null) {
            return 0;
        }
        for (File child : files) {
            // Only file lengths are added up; the directory entries themselves add nothing.
            size += child.isDirectory() ? getFolderSize(child) : child.length();
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File child : files) {
            if (child.isDirectory()) {
                // Children go first because File.delete does not remove a directory that still has
                // contents.
                deleteContents(child);
            }
            // The result is ignored, so a file that cannot be deleted is left in place without an
            // error.
            child.delete();
        }
    }

    /**
     * Each unit is 1024 of the one below it. Under 1 KB the raw double is printed, e.g. 512
     * becomes "512.0Byte". Otherwise two decimals are rounded half up, e.g. 3,221,225 bytes is
     * 3145.73 KB, which is 3.072 MB, giving "3.07MB".
     */
    private static String formatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
