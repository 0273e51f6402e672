/*
 * Stand-in for the maker's own com.android.szxys.common library (not served by any registry),
 * written from this project's callers: the log calls they make, passed to android.util.Log.
 */
package com.android.szxys.common.log;

import android.util.Log;

public class Logcat {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
