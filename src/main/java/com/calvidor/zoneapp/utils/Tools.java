package com.calvidor.zoneapp.utils;

import android.content.Context;

import com.calvidor.managementlib.bean.HospitalInfo;
import com.calvidor.managementlib.utils.ToolHelp;

/**
 * 应用里各处共用的小工具
 */
public class Tools {

    /** 两次点击间隔小于此毫秒数视为快速点击 */
    private static final long FAST_CLICK_INTERVAL = 300;
    private static long lastClickTime = 0;

    /**
     * 当前绑定的医院信息，没有绑定时为 null
     */
    public static HospitalInfo getHospitalInfoInfo(Context context) {
        return ToolHelp.getInstance(context).getHospitalInfo();
    }

    /**
     * 距上一次（非快速的）点击不足 300ms 时为 true
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
