/*
 * Thin wrapper over android.util.Log that uses the tag crab unless a tag is given.
 */
package net.alderen.crab.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class Clog {
    private static final String TAG = "crab";

    public static void d(String msg) {
        // Concatenating with an empty string turns a null msg into the text null, so Log never
        // receives null.
        Log.d(TAG, "" + msg);
    }

    public static void d(String tag, Object msg) {
        Log.d(tag, "" + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, "" + msg);
    }

    public static void i(String msg) {
        Log.i(TAG, "" + msg);
    }

    public static void v(String msg) {
        Log.v(TAG, "" + msg);
    }

    public static void threadName() {
        d("thread: " + Thread.currentThread().getName());
    }
}
