/*
 * Measures and empties the app's internal and external cache directories, and deletes a named
 * database.
 */
package net.alderen.crab.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存的大小与清理
 */
public class DataCleanManager {
    private static final String[] UNITS = {"Byte", "KB", "MB", "GB", "TB"};

    public static String getTotalCacheSize(Context context) throws Exception {
        double size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or the unit reaches TB: 1536 bytes becomes
        // 1.5KB, and 500 bytes stays 500.0Byte.
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", size, UNITS[unit]);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    public static void cleanDatabaseByName(Context context, String dbName) {
        context.deleteDatabase(dbName);
    }

    private static long getFolderSize(File dir) {
        long size = 0;
        // getExternalCacheDir can return null, and listFiles returns null for a missing directory
        // or a plain file; both count as 0 bytes.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? getFolderSize(file) : file.length();
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Children are emptied first because File.delete fails on a non-empty directory;
                // the starting directory itself is kept.
                deleteContents(file);
                file.delete();
            }
        }
    }
}
