/*
 * Tracks one toast at a time: setToast cancels the previous one but does not show the new one,
 * which is left to the caller.
 */
package com.calvidor.zoneapp.opensource.deskclock;

import android.widget.Toast;

/**
 * 同一时刻只留一个闹钟提示：新的提示替掉上一个
 */
public class ToastMaster {

    private static Toast sToast = null;

    private ToastMaster() {
    }

    public static void setToast(Toast toast) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = toast;
    }
}
