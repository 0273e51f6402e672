/*
 * Downloads an upgrade file while showing its progress in a status-bar notification, then offers
 * to install it. onStartCommand hands the starting Intent to initialize, which registers the local
 * receiver once, reads the app name and icon resource ids and the two parcelable upgrade objects,
 * builds the progress notification and starts the download. Download callbacks post messages to a
 * main-looper Handler, which updates the progress bar or swaps it for a success or error
 * notification. Tapping those goes through NotificationReceiver back into UpdateReceiver, which
 * installs and stops the service on success or restarts the download on error.
 */
package com.calvidor.update.lib.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.calvidor.update.lib.R;
import com.calvidor.update.lib.bean.UpgradeData;
import com.calvidor.update.lib.bean.UpgradeEntity;
import com.calvidor.update.lib.net.IDownloadCallback;
import com.calvidor.update.lib.net.INetRequest;
import com.calvidor.update.lib.net.NetRequestImpl;
import com.calvidor.update.lib.receiver.NotificationReceiver;
import com.calvidor.update.lib.utils.Tools;

import java.io.File;
import java.text.DecimalFormat;

public class UpdateService extends Service {
    private static final String TAG = "UpdateService";
    
    // Notify flags
    private static final int NOTIFY_UPDATE_PROGRESS = 10;
    /**
     * Each NOTIFY_ code is used three ways: as a Handler message what, as a NotificationManager id
     * and, for success and error, as the Intent flags value NotificationReceiver sends back, so
     * changing one value changes all of these uses.
     */
    public static final int NOTIFY_DOWNLOAD_SUCCESS = 11;
    public static final int NOTIFY_DOWNLOAD_ERROR = 12;

    /**
     * Local broadcast action that NotificationReceiver sends and UpdateReceiver is registered for
     * in initialize.
     */
    public static final String ACTION_NOTIFICATION = "Action.Notification";
    
    // Activity传递参数对应的键值
    public static final String KEY_APP_NAME_ID = "AppNameResId";
    /**
     * Keys for the starting Intent's extras; name and icon are resource ids read with a default of
     * 0, and the other two are Parcelables.
     */
    public static final String KEY_APP_ICON_ID = "AppIconResId";
    public static final String KEY_UPGRADE_ENTITY = "UpgradeEntityObj";
    public static final String KEY_UPGRADE_DATA = "UpgradeDataObj";
    
    // 进度表示：百分数，如：50%
    private static final String SUFFIX_PROGRESS = "%";
    
    // 进度条最大和最小值
    private static final int PROGRESS_MAX_VALUE = 100;
    private static final int PROGRESS_MIN_VALUE = 0;
    
    private INetRequest mNetRequest; // 网络请求
    private UpdateReceiver mUpdateReceiver; // 广播接收器
    private NotificationCompat.Builder mProgressBuilder; // 状态栏进度显示
    private NotificationManager mNotificationManager; // 状态栏通知管理类
    /**
     * Pattern "#" formats a progress double as a whole number with no fraction digits, so
     * notifyUpdateProgress can parse it back as an int; for example 37.6 becomes "38".
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("#");
    private int mAppIconResId; // APP icon
    private int mAppNameResId; // APP name
    private UpgradeEntity mUpgradeEntity; // 升级的下载信息
    
    /**
     * Handler更新UI
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NOTIFY_UPDATE_PROGRESS: // 正在下载
                    // Runs on the main thread whatever thread the callback came from; the cast
                    // relies on onDownload putting a Double in obj for every progress message.
                    notifyUpdateProgress((Double) msg.obj);
                    break;
                case NOTIFY_DOWNLOAD_SUCCESS: // 下载成功
                    notifyDownloadSuccess();
                    break;
                case NOTIFY_DOWNLOAD_ERROR: // 下载失败
                    notifyDownloadFailure();
                    break;
            }
        }
    };
    
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand");
        initialize(intent);
        // The system does not recreate the service after killing it unless start requests are
        // still pending.
        return START_NOT_STICKY;
    }

    /**
     * 初始化
     */
    private void initialize(Intent intent) {
        // The null check keeps repeated onStartCommand calls from registering a second receiver;
        // onDestroy unregisters this single instance.
        if (mUpdateReceiver == null) {
            mUpdateReceiver = new UpdateReceiver();
            IntentFilter filter = new IntentFilter(ACTION_NOTIFICATION);
            LocalBroadcastManager.getInstance(this).registerReceiver(mUpdateReceiver, filter);
        }
        
        // With a null intent the fields keep their values from an earlier start, and on a first
        // start they keep their defaults of 0 and null.
        if (intent != null) {
            // 获取相关信息
            mAppNameResId = intent.getIntExtra(KEY_APP_NAME_ID, 0);
            mAppIconResId = intent.getIntExtra(KEY_APP_ICON_ID, 0);
            mUpgradeEntity = intent.getParcelableExtra(KEY_UPGRADE_ENTITY);
            UpgradeData mUpgradeData = intent.getParcelableExtra(KEY_UPGRADE_DATA);

            // A new request object is built on every start that carries an intent, replacing any
            // earlier one.
            mNetRequest = new NetRequestImpl(getApplicationContext(), mUpgradeData);
        }

        initNotification();
        startDownload();
    }

    /**
     * 初始化通知
     */
    private void initNotification() {
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // 进度显示
        mProgressBuilder = new NotificationCompat.Builder(getApplicationContext());
        mProgressBuilder.setSmallIcon(mAppIconResId);
        // Both resource ids must exist: getString on an id that does not, such as the default 0,
        // throws Resources.NotFoundException. This builder is kept and rebuilt into a notification
        // on each progress update.
        String ticker = String.format(getResources().getString(R.string.update_upgrade_app_tips),
                getResources().getString(mAppNameResId));
        mProgressBuilder.setTicker(ticker);
        mProgressBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), mAppIconResId));
        mProgressBuilder.setContentTitle(getResources().getString(mAppNameResId));
        mProgressBuilder.setContentText(getResources().getString(R.string.update_upgrade_download));
        // 设置不可取消
        mProgressBuilder.setOngoing(true);
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        // 更新通知
        mNotificationManager.cancel(NOTIFY_UPDATE_PROGRESS);
        // Cancels any progress notification left from an earlier attempt and posts a fresh one at
        // 0 of 100, so a retry from the error notification starts the bar over.
        mProgressBuilder.setProgress(PROGRESS_MAX_VALUE, PROGRESS_MIN_VALUE, false);
        mProgressBuilder.setContentInfo(PROGRESS_MIN_VALUE + SUFFIX_PROGRESS);
        mNotificationManager.notify(NOTIFY_UPDATE_PROGRESS, mProgressBuilder.build());
        
        // The callbacks only post messages to mHandler, so notification updates always run on the
        // main looper whatever thread NetRequestImpl calls them from.
        if (mNetRequest != null) {
            // 下载信息
            mNetRequest.downloadFile(mUpgradeEntity, new IDownloadCallback() {
                @Override
                public void onDownload(Double progress) {
                    // obtainMessage takes a pooled Message already targeted at mHandler, which
                    // sendToTarget then uses.
                    Message message = mHandler.obtainMessage();
                    message.what = NOTIFY_UPDATE_PROGRESS;
                    message.obj = progress;
                    message.sendToTarget();
                }

                @Override
                public void onSuccess() {
                    mHandler.sendEmptyMessage(NOTIFY_DOWNLOAD_SUCCESS);
                }

                @Override
                public void onFailure() {
                    mHandler.sendEmptyMessage(NOTIFY_DOWNLOAD_ERROR);
                }
            });
        }
    }

    /**
     * 通知下载进度
     */
    private void notifyUpdateProgress(Double progress) {
        // A value of 99.7 shows as 100 and "100%". The same builder and notification id are
        // reused, so each notify replaces the previous bar in place.
        int value = Integer.parseInt(mDecimalFormat.format(progress));
        mProgressBuilder.setProgress(PROGRESS_MAX_VALUE, value, false);
        mProgressBuilder.setContentInfo(value + SUFFIX_PROGRESS);
        mNotificationManager.notify(NOTIFY_UPDATE_PROGRESS, mProgressBuilder.build());
    }

    /**
     * 下载完成
     */
    private void notifyDownloadSuccess() {
        // The progress notification is ongoing and cannot be swiped away, so it is cancelled here
        // before the success notification goes up under its own id. Installation is offered at
        // once with the service left running; it stops only when the user later taps the success
        // notification.
        mNotificationManager.cancel(NOTIFY_UPDATE_PROGRESS);
        Notification notification = createNotification(
                R.string.update_upgrade_download_success,
                R.string.update_upgrade_download_success_tips,
                NotificationReceiver.ACTION_DOWNLOAD_SUCCESS,
                0);
        mNotificationManager.notify(NOTIFY_DOWNLOAD_SUCCESS, notification);
        toInstallApp(false);
    }

    /**
     * 下载失败
     */
    private void notifyDownloadFailure() {
        // The service stays running so that tapping the error notification can call startDownload
        // again.
        mNotificationManager.cancel(NOTIFY_UPDATE_PROGRESS);
        Notification notification = createNotification(
                R.string.update_upgrade_download_error,
                R.string.update_upgrade_download_error_tips,
                NotificationReceiver.ACTION_DOWNLOAD_ERROR,
                1);
        mNotificationManager.notify(NOTIFY_DOWNLOAD_ERROR, notification);
    }

    /**
     * 创建Notification
     * 
     * @param tickerResId
     *            还未显示的通知栏上
     * @param contentId
     *            下拉后显示的内容
     * @param action
     *            Intent Action
     * @param requestCode
     *            PendingIntent的requestCode
     * @return {@link Notification}
     */
    private Notification createNotification(int tickerResId, int contentId, String action, int requestCode) {
        NotificationCompat.Builder tips = new NotificationCompat.Builder(getApplicationContext());
        tips.setSmallIcon(mAppIconResId);
        tips.setTicker(getResources().getString(tickerResId));
        tips.setLargeIcon(BitmapFactory.decodeResource(getResources(), mAppIconResId));
        tips.setContentTitle(getResources().getString(mAppNameResId));
        tips.setContentText(getResources().getString(contentId));
        // 设置为可取消
        tips.setOngoing(false);
        // 用户单击后取消，关联PendingIntent取消
        tips.setAutoCancel(true);
        // 设置默认使用声音
        tips.setDefaults(Notification.DEFAULT_SOUND);

        // The explicit component lets the tap reach NotificationReceiver, and the action tells it
        // which code to relay. FLAG_UPDATE_CURRENT reuses a matching PendingIntent and updates its
        // extras; FLAG_IMMUTABLE stops the holder from changing the intent.
        Intent intent = new Intent(getApplicationContext(), NotificationReceiver.class);
        intent.setAction(action);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                getApplicationContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        tips.setContentIntent(pendingIntent);
        return tips.build();
    }

    /**
     * 安装应用
     */
    private void toInstallApp(boolean isStopService) {
        // 升级文件存放路径
        if (mUpgradeEntity != null) {
            // The path comes from the same UpgradeEntity that was passed to downloadFile.
            File file = new File(mUpgradeEntity.getFilePath());
            Tools.installApp(getApplicationContext(), file);
        } else {
            Log.e(TAG, "UpgradeEntity is null!");
        }
        
        // Only the notification-tap path passes true; the install after a finished download passes
        // false, so the service stays until then.
        if (isStopService) {
            stopSelf();
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancelAll also removes the success or error notification, so it can no longer be tapped
        // once the service is gone.
        mNotificationManager.cancelAll();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdateReceiver);
    }

    /**
     * <p>ClassName: UpdateReceiver</p>
     * <p>Description: 广播接收器，用来接收Notification的通知</p>
     */
    public class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the code NotificationReceiver put in the flags field; any other value is
            // ignored.
            int flags = intent.getFlags();
            Log.i(TAG, "Notification click:　" + flags);
            if (flags == NOTIFY_DOWNLOAD_SUCCESS) { // 下载成功
                toInstallApp(true);
            } else if (flags == NOTIFY_DOWNLOAD_ERROR){ // 下载失败
                // Retries with the mNetRequest and mUpgradeEntity kept from the last start that
                // carried an intent.
                startDownload();
            } 
        }
    }
}
