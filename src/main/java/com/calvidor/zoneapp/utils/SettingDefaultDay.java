/*
 * Writes two preferences through SharedPreferencesUtils: the "TaskItemClick" flag and the
 * "strSelectData" day. Clearing stores false and an empty string, so both keys stay in place
 * rather than being removed.
 */
package com.calvidor.zoneapp.utils;

import android.content.Context;

import com.calvidor.managementlib.utils.SharedPreferencesUtils;

/**
 * Description: 个性化理疗设置一周时选中日期默认勾选与取消勾选默认日期
 */

public class SettingDefaultDay {
    private final String TAG = "SettingDefaultDay";
    private Context mContext;

    public SettingDefaultDay(Context context) {
        this.mContext = context;
    }

    /**
     * 在勾选默认日期状态下，点击日期条目时，存储默认日期的勾选标识与勾选日期
     * @param selectDay: 选中的具体日期
     */
    public void setSelectDayConfig(String selectDay){
        SharedPreferencesUtils.put(mContext,"TaskItemClick",true);
        SharedPreferencesUtils.put(mContext,"strSelectData",selectDay);
    }

    /**
     * 当取消勾选默认日期时，清空默认状态与选中日期
     */
    public void clearDefaultDay() {
        SharedPreferencesUtils.put(mContext,"TaskItemClick",false);
        SharedPreferencesUtils.put(mContext,"strSelectData","");
    }
}
