/*
 * Both constructors pass straight to ViewPager; only touch interception is overridden, wrapping
 * the parent's decision in a try/catch so a bad pointer index cannot end the gesture.
 */
package com.calvidor.zoneapp.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放可缩放图片的 ViewPager：图片缩放时多指触摸会让 ViewPager 取到已抬起手指的位置而抛出
 * IllegalArgumentException（pointerIndex out of range），这里吞掉该异常，不拦截这次事件。
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // With false the event goes on to the child picture, and the pager simply skips paging
            // for this event.
            return false;
        }
    }
}
