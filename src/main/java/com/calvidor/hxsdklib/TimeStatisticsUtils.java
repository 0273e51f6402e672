package com.calvidor.hxsdklib;

import android.util.Log;

/**
 * 网页加载用时统计：页面开始与结束时记下时间，结束时记录该地址的用时
 */
public class TimeStatisticsUtils {
    private static final String TAG = "TimeStatisticsUtils";
    private static final TimeStatisticsUtils instance = new TimeStatisticsUtils();
    private long startTime;
    private long endTime;

    private TimeStatisticsUtils() {
    }

    public static TimeStatisticsUtils getInstance() {
        return instance;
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
        Log.i(TAG, "加载用时 " + (endTime - startTime) + " ms: " + url);
    }
}
