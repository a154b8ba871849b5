/*
 * Reads and writes strings and booleans in one private preferences file; a missing key returns the
 * caller's default.
 */
package com.melneren.myyxapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences的读写，所有数据存在同一个文件 Apputils.APP_SHAREDPREFERENCES_NAME 里
 */
public class SpSaveUtil {

    private static SharedPreferences getSp(Context context) {
        // The application context makes every caller reach the same file, whichever Context it
        // passes.
        return context.getApplicationContext().getSharedPreferences(Apputils.APP_SHAREDPREFERENCES_NAME,
                Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a following get
        // already sees the value.
        getSp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }
}
