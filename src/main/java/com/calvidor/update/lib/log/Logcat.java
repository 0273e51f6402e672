/*
 * Forwards every level's tag and message unchanged to the managementlib Logcat, so upgrade code
 * logs through the same output; the private constructor prevents instances.
 */
package com.calvidor.update.lib.log;

/**
 * 升级库的日志输出，与 managementlib 的 {@link com.calvidor.managementlib.log.Logcat} 同一输出。
 */
public class Logcat {

    private Logcat() {
    }

    public static void d(String TAG, String msg) {
        com.calvidor.managementlib.log.Logcat.d(TAG, msg);
    }

    public static void i(String TAG, String msg) {
        com.calvidor.managementlib.log.Logcat.i(TAG, msg);
    }

    public static void w(String TAG, String msg) {
        com.calvidor.managementlib.log.Logcat.w(TAG, msg);
    }

    public static void e(String TAG, String msg) {
        com.calvidor.managementlib.log.Logcat.e(TAG, msg);
    }
}
