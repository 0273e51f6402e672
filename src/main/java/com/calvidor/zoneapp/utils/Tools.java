package com.calvidor.zoneapp.utils;

import android.widget.ImageView;

import com.calvidor.zoneapp.R;

/**
 * 通用工具
 */
public class Tools {

    /**
     * 录音时按麦克风振幅（0 ~ 32767）显示音量图：小于 200 一格，小于 2000 两格，小于 8000 三格，其余四格
     */
    public static void setDialogImage(double voiceValue, ImageView dialogImg) {
        if (voiceValue < 200) {
            dialogImg.setImageResource(R.drawable.record_volume_1);
        } else if (voiceValue < 2000) {
            dialogImg.setImageResource(R.drawable.record_volume_2);
        } else if (voiceValue < 8000) {
            dialogImg.setImageResource(R.drawable.record_volume_3);
        } else {
            dialogImg.setImageResource(R.drawable.record_volume_4);
        }
    }
}
