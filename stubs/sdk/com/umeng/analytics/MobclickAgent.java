/*
 * Stand-in for the Umeng analytics SDK (not served by any registry): the calls the app makes.
 * It sends nothing; it only records what was reported, so a run can read it back.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

    /** Every call received, in order: "onPageStart:Name", "reportError:message", ... */
    public static final List<String> RECORDED = new ArrayList<String>();

    private static synchronized void record(String event) {
        RECORDED.add(event);
    }

    public static void onPageStart(String page) {
        record("onPageStart:" + page);
    }

    public static void onPageEnd(String page) {
        record("onPageEnd:" + page);
    }

    public static void onResume(Context context) {
        record("onResume:" + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("onPause:" + context.getClass().getSimpleName());
    }

    public static void reportError(Context context, Throwable error) {
        record("reportError:" + error);
    }

    public static void onKillProcess(Context context) {
        record("onKillProcess");
    }
}
