/*
 * A plain LinearLayout subclass used as the time area of a measurement alarm row; it adds no
 * behavior beyond the two standard constructors.
 */
package com.calvidor.zoneapp.opensource.deskclock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * “我的测量闹钟”一行里的时间区（layout alarms_item 的 categoryitem_digitalClock）：
 * 装着 categoryitem_timeDisplay、_timeDisplay2、_timeDisplay3 和 categoryitem_daysOfWeek
 */
public class DigitalClock2 extends LinearLayout {

    public DigitalClock2(Context context) {
        this(context, null);
    }

    public DigitalClock2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
