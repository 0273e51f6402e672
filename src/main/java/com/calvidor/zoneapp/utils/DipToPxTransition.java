package com.calvidor.zoneapp.utils;

import android.content.Context;

/**
 * dp 与 px 的换算
 */
public class DipToPxTransition {

    /** dp 转为 px（四舍五入） */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
