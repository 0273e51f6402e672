/*
 * Process-wide timer keyed by tag. startTime records the elapsed-realtime clock, and endTime
 * removes that entry and logs the difference. Both methods are synchronized on the single
 * instance, so a tag may be started on one thread and ended on another.
 */
package com.calvidor.hxsdklib.chatuidemo.utils;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 耗时统计：startTime(tag) 记下开始时刻，endTime(tag) 打印从开始到现在的毫秒数。
 * 没有对应开始时刻的 endTime 不打印。
 */
public class LogTimeHelper {
    private static final String TAG = "LogTimeHelper";
    private static final LogTimeHelper instance = new LogTimeHelper();

    private final Map<String, Long> mStartTimes = new HashMap<String, Long>();

    private LogTimeHelper() {
    }

    public static LogTimeHelper getInstance() {
        return instance;
    }

    public synchronized void startTime(String tag) {
        // Starting the same tag again overwrites the earlier start time.
        mStartTimes.put(tag, SystemClock.elapsedRealtime());
    }

    public synchronized void endTime(String tag) {
        Long start = mStartTimes.remove(tag);
        if (start != null) {
            Log.i(TAG, tag + " 耗时：" + (SystemClock.elapsedRealtime() - start) + "ms");
        }
    }
}
