/*
 * Reads and writes the app's values in one preferences file.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps one shared instance that reads and writes typed values in the private preferences file
 * named by PREFS_NAME. Each getter returns the value stored under a key, or the given default when
 * the key is absent. Each setter opens an editor, puts one value and calls apply. Every call looks
 * the file up again from the context it is given, so the instance holds no state of its own.
 */
public class SharedPreferencesUtil {
    public static final String PREFS_NAME = "common_preferences";
    private static volatile SharedPreferencesUtil instance;

    public static SharedPreferencesUtil getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check skip the lock
        // once the instance exists, and the second check inside the lock stops two threads from
        // both building one.
        if (instance == null) {
            synchronized (SharedPreferencesUtil.class) {
                if (instance == null) {
                    instance = new SharedPreferencesUtil();
                }
            }
        }
        return instance;
    }

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public void setBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public String getString(Context context, String key, String defaultValue) {
        // Reading a key that was stored with another type, such as an int, throws
        // ClassCastException instead of returning the default.
        return preferences(context).getString(key, defaultValue);
    }

    public void setString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read straight after this sees the new value.
        preferences(context).edit().putString(key, value).apply();
    }

    public int getInt(Context context, String key, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }

    public void setInt(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }
}
