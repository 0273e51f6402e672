package com.calvidor.hxsdklib;

/**
 * 页面加载计时：记下页面开始加载的时间
 */
public class TimeStatisticsUtils {
    private static final TimeStatisticsUtils INSTANCE = new TimeStatisticsUtils();
    private long startTime;

    private TimeStatisticsUtils() {
    }

    public static TimeStatisticsUtils getInstance() {
        return INSTANCE;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
