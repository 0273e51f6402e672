/*
 * A plain LinearLayout subclass used as the time area of an alarm list row; an adapter fills its
 * child views, and the flag set through setLive is only stored.
 */
package com.calvidor.zoneapp.opensource.deskclock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 闹钟列表一行里的时间区（layout alarm_time 的 digitalClock）：
 * 装着 timeDisplay、timeDisplay2、timeDisplay3 和 daysOfWeek，由适配器填写
 */
public class DigitalClock extends LinearLayout {

    /** 是否随系统时间刷新；列表里显示的是闹钟时间，不刷新 */
    private boolean mLive = true;

    public DigitalClock(Context context) {
        this(context, null);
    }

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLive(boolean live) {
        mLive = live;
    }
}
