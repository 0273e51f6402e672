/*
 * Turns taps on the download success or error notification into a local broadcast that
 * UpdateService's receiver acts on. Each action maps to the matching UpdateService code, and the
 * code travels in the relayed Intent's flags field.
 */
package com.calvidor.update.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.calvidor.update.lib.service.UpdateService;

public class NotificationReceiver extends BroadcastReceiver {
    private static final String TAG = "NotificationReceiver";
    
    public static final String ACTION_DOWNLOAD_SUCCESS = "com.calvidor.update.action.DOWNLOAD_SUCCESS";
    public static final String ACTION_DOWNLOAD_ERROR = "com.calvidor.update.action.DOWNLOAD_ERROR";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i(TAG, action);
        if (intent.getAction().equals(ACTION_DOWNLOAD_SUCCESS)) { // 下载成功
            notify(context, UpdateService.NOTIFY_DOWNLOAD_SUCCESS);
        } else if (intent.getAction().equals(ACTION_DOWNLOAD_ERROR)) { // 下载失败
            notify(context, UpdateService.NOTIFY_DOWNLOAD_ERROR);
        } 
    }

    private void notify(Context context, int flags) {
        Intent notificationIntent = new Intent(UpdateService.ACTION_NOTIFICATION);
        // setFlags replaces the whole flags value with the code, and UpdateReceiver reads it back
        // with getFlags and compares it for equality.
        notificationIntent.setFlags(flags);
        LocalBroadcastManager.getInstance(context).sendBroadcast(notificationIntent);
    }
}
