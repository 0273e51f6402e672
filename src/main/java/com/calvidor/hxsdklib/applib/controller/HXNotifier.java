/*
 * Shows a single status-bar notification for incoming chat messages. Each onNewMsg call raises a
 * running count and replaces the notification under a fixed id with the latest message's digest
 * and time; reset sets the count to zero and removes the notification. A tap opens the group list
 * intent from Tools, carrying the current Easemob login state. Both methods are synchronized, so
 * the count and the shown notification stay in step when they are called from different threads.
 */
package com.calvidor.hxsdklib.applib.controller;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.calvidor.hxsdklib.HXLoginStateManager;
import com.calvidor.hxsdklib.applib.utils.Tools;
import com.calvidor.hxsdklib.chatuidemo.utils.CommonUtils;
import com.hyphenate.chat.EMMessage;

/**
 * 新消息的通知栏提醒：收到消息时显示（条数与最新一条的摘要），进入界面时清除。
 */
public class HXNotifier {
    /**
     * A fixed id, so each new message replaces the previous notification instead of adding
     * another, and reset cancels that same one.
     */
    public static final int NOTIFY_ID = 341;
    private static final String CHANNEL_ID = "hx_message";

    private final Context appContext;
    private final NotificationManager notificationManager;
    /**
     * Messages since the last reset, shown as the notification number; for example, three messages
     * give 3.
     */
    private int notifyNum = 0;

    public HXNotifier(Context context) {
        appContext = context.getApplicationContext();
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 新消息提醒
     */
    public synchronized void onNewMsg(EMMessage message) {
        notifyNum++;
        String label = String.valueOf(appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()));
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8 and later need a channel; creating one again with the same id adds no new
            // channel, so this runs on every call.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, label,
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(appContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(appContext);
        }
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(label)
                .setContentText(CommonUtils.getMessageDigest(message, appContext))
                .setNumber(notifyNum)
                .setWhen(message.getMsgTime())
                .setAutoCancel(true);
        // 点击打开群组列表，同 Tools.goIntoGroupsActivity 传入环信登录状态
        HXLoginStateManager loginState = new HXLoginStateManager(appContext);
        Intent intent = Tools.getGroupsIntent(appContext, loginState.isHXLoginState(), loginState.getLoginMessage());
        // Needed because the activity is started from the application context through the
        // PendingIntent, outside any existing task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates its extras
        // to the latest login state; FLAG_IMMUTABLE stops other apps from altering the intent.
        builder.setContentIntent(PendingIntent.getActivity(appContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        notificationManager.notify(NOTIFY_ID, builder.build());
    }

    /**
     * 清除新消息提醒
     */
    public synchronized void reset() {
        notifyNum = 0;
        notificationManager.cancel(NOTIFY_ID);
    }
}
