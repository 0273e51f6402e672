/*
 * Reads and writes ints and strings in the "MessageServiceByInfo" preferences file, opening it on
 * each call.
 */
package com.calvidor.managementlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置读写，与 ToolHelp 写入用户信息的是同一文件。
 */
public class PreferenceUtils {

    public static final String FILE_NAME = "MessageServiceByInfo";

    private static SharedPreferences getPreferences(Context context) {
        // MODE_MULTI_PROCESS asks the platform to reload the file when another process has changed
        // it.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    public static int getPrefInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void setPrefInt(Context context, String key, int value) {
        // commit writes to disk before returning, blocking the caller; its success flag is
        // ignored.
        getPreferences(context).edit().putInt(key, value).commit();
    }

    public static String getPrefString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).commit();
    }
}
