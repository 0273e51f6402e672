/*
 * Times page loads through one shared instance: the caller sets start and end timestamps, then
 * record logs their difference with the page address. Start and end are single fields, so record
 * always uses whichever values were set last.
 */
package com.calvidor.hxsdklib;

import android.util.Log;

/**
 * 页面加载计时：记下页面开始与结束加载的时间，结束时记录该地址的用时
 */
public class TimeStatisticsUtils {
    private static final String TAG = "TimeStatisticsUtils";
    private static final TimeStatisticsUtils INSTANCE = new TimeStatisticsUtils();
    private long startTime;
    private long endTime;

    private TimeStatisticsUtils() {
    }

    public static TimeStatisticsUtils getInstance() {
        return INSTANCE;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * 记录加载用时（毫秒）
     */
    public void record(String url) {
        // For example, start 1000 and end 1350 log 350 ms; if end has not been set since a new
        // start, the difference can be negative.
        Log.i(TAG, "加载用时 " + (endTime - startTime) + " ms: " + url);
    }
}
