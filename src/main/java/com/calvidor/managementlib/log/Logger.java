package com.calvidor.managementlib.log;

/**
 * 日志输出类，与 {@link Logcat} 同一输出。
 */
public final class Logger {

    public static void i(String TAG, String msg) {
        Logcat.i(TAG, msg);
    }
}
