/*
 * Stops the row's pressed highlight from spreading into the switch area by refusing a pressed
 * state while the parent is pressed.
 */
package com.calvidor.zoneapp.opensource.deskclock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 闹钟行右侧的开关区：整行按下时它不跟着显示按下，只有点它自己时才按下
 */
public class DontPressWithParentLayout extends LinearLayout {

    public DontPressWithParentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Releasing always passes through, so the area still clears after it has been pressed on its
     * own.
     */
    @Override
    public void setPressed(boolean pressed) {
        // 父视图按下传下来的按下状态不接受
        if (pressed && getParent() instanceof View && ((View) getParent()).isPressed()) {
            return;
        }
        super.setPressed(pressed);
    }
}
