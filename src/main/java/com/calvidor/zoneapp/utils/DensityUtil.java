package com.calvidor.zoneapp.utils;

import android.content.Context;

/**
 * 屏幕尺寸（像素）
 */
public class DensityUtil {

    private static DensityUtil instance;
    private final Context mContext;

    private DensityUtil(Context context) {
        this.mContext = context;
    }

    public static synchronized DensityUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DensityUtil(context.getApplicationContext());
        }
        return instance;
    }

    /** 屏幕宽度（像素） */
    public int getWindowWidth() {
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }

    /** 屏幕高度（像素） */
    public int getWindowHeight() {
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }
}
