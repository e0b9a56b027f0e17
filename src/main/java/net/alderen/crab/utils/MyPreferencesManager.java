/*
 * Lazily created singleton over the private user_info SharedPreferences file; each call looks the
 * file up again through the application context.
 */
package net.alderen.crab.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户信息 user_info 的读写
 */
public class MyPreferencesManager {
    private static MyPreferencesManager instance;

    public static synchronized MyPreferencesManager getInstance() {
        if (instance == null) {
            instance = new MyPreferencesManager();
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return MyApplication.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    // 其他类型的值以文本返回, 没有时为""
    public String getString(String key) {
        // getAll is used instead of getString so that a value stored as another type does not
        // throw ClassCastException.
        Object value = preferences().getAll().get(key);
        return value == null ? "" : value.toString();
    }

    public int getInt(String key) {
        // -1 stands for a missing key, so a stored -1 cannot be told apart from no value.
        return preferences().getInt(key, -1);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but the new value can be read at once from the
        // same process.
        preferences().edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }
}
