/*
 * Runs the update flow in the foreground on an Activity. After the user accepts, it downloads
 * through NetRequestImpl with a ProgressDialog, then offers installation, or a retry dialog on
 * failure. Download callbacks post phase commands through the base class, so progress, failure and
 * success are handled on the main thread in the order they were posted. mDownloadDialog is shared
 * between phases: onStartDownload creates it, and the progress, failure and install phases update
 * or dismiss it. When the installer is launched, the lifecycle callbacks registered in the
 * constructor are flagged.
 */
package com.calvidor.update.lib.process;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.calvidor.update.lib.ActivityLifecycleCallbacksImpl;
import com.calvidor.update.lib.IUpdateNotifier;
import com.calvidor.update.lib.bean.UpgradeData;
import com.calvidor.update.lib.bean.UpgradeEntity;
import com.calvidor.update.lib.consts.UpdateConsts;
import com.calvidor.update.lib.net.IDownloadCallback;
import com.calvidor.update.lib.net.INetRequest;
import com.calvidor.update.lib.net.NetRequestImpl;
import com.calvidor.update.lib.utils.FileUtils;
import com.calvidor.update.lib.utils.Tools;
import com.calvidor.update.lib.view.DialogHolder;
import com.calvidor.update.lib.view.IDialogListener;
import com.calvidor.update.lib.view.ProgressDialog;

import java.io.File;

public class ForeUpdateProcess extends UpdateProcess {

    public ForeUpdateProcess(Context context, UpgradeData upgradeData, UpgradeEntity upgradeEntity,
                             IUpdateNotifier updateNotifier) {
        mContext = context;
        mUpgradeEntity = upgradeEntity;
        mUpdateNotifier = updateNotifier;
        // The context must be an Activity or this cast throws ClassCastException. The activity is
        // needed to finish it on a forced cancel and to reach the Application for lifecycle
        // registration.
        mActivity = (Activity)context;

        // The upload data goes only into the network request, so no field here keeps it.
        mNetRequest = new NetRequestImpl(context, upgradeData);

        // The callbacks are registered on the Application, so they receive lifecycle events for
        // every activity of the app from this point on.
        mLifecycleCallbacks
                = new ActivityLifecycleCallbacksImpl(mActivity, updateNotifier);
        //添加对Activity的生命周期监听
        mActivity.getApplication().registerActivityLifecycleCallbacks(mLifecycleCallbacks);
    }

    private static final String TAG = "ForeUpdateProcess";
    /**
     * Stays null until the first onStartDownload, and each retry replaces it with a new dialog.
     */
    private ProgressDialog mDownloadDialog; //下载进度对话框
    private Activity mActivity;
    private ActivityLifecycleCallbacksImpl mLifecycleCallbacks;
    private INetRequest mNetRequest;

    @Override
    protected void onPrepareUpdate() {
        boolean isForceUpdate = Tools.isForceUpdate(mUpgradeEntity);    //是否强制更新
        DialogHolder.showUpdateDialog(mContext, isForceUpdate, new IDialogListener() {
            @Override
            public void onPositive() {
                if(mUpgradeEntity != null) {
                    String path = mUpgradeEntity.getFilePath();
                    String md5 = mUpgradeEntity.getMD5();
                    //本地没有更新文件
                    if(!FileUtils.hasUpdateFile(path, md5)) {
                        sendProcessCMD(PROCESS_CMD_START_DOWNLOAD); //发送开始下载通知
                    } else {
                        sendProcessCMD(PROCESS_CMD_SHOULD_INSTALL_APP); //已有更新文件则提示安装
                    }
                }
            }

            @Override
            public void onNegative() {
                if(mUpdateNotifier != null) {
                    mUpdateNotifier.onComplete(
                            UpdateConsts.STATUS_NEXT_TIME.getStatusCode(),
                            UpdateConsts.STATUS_NEXT_TIME.getStatusMsg()
                    );
                }
            }
        });
    }

    @Override
    protected void onStartDownload() {
        //初始化下载进度对话框
        mDownloadDialog = new com.calvidor.update.lib.view.ProgressDialog(mContext, new IDialogListener() {
            @Override
            public void onPositive() {
                //暂停下载
                mNetRequest.stopDownload();
                //是否强制更新
                boolean isForceUpdate = Tools.isForceUpdate(mUpgradeEntity);
                //如果是强制更新则关闭当前应用
                if(isForceUpdate) {
                    mActivity.finish();
                } else {
                    if (mUpdateNotifier != null) {
                        mUpdateNotifier.onComplete(
                                UpdateConsts.STATUS_STOP_DOWNLOAD.getStatusCode(),
                                UpdateConsts.STATUS_STOP_DOWNLOAD.getStatusMsg()
                        );
                    }
                }
            }

            @Override
            public void onNegative() {
                /***
                 * 在此处忽略处理
                 */
            }
        });

        //请求开始下载更新文件
        mNetRequest.downloadFile(mUpgradeEntity, new IDownloadCallback() {
            @Override
            public void onDownload(Double progress) {
                // Each download callback only posts a command, so it can be called from any
                // thread. Progress travels as the message object and the handler casts it back to
                // Double.
                sendProcessCMD(PROCESS_CMD_UPDATE_PROGRESS, progress);
            }

            @Override
            public void onSuccess() {
                // Success enters the install phase, which first dismisses this progress dialog.
                sendProcessCMD(PROCESS_CMD_SHOULD_INSTALL_APP);
            }

            @Override
            public void onFailure() {
                sendProcessCMD(PROCESS_CMD_DOWNLOAD_FAIL);
            }
        });
    }

    @Override
    protected void onUpdateProgress(Double progress) {
        // The only progress messages in this class are posted by the download that onStartDownload
        // starts right after it creates mDownloadDialog.
        mDownloadDialog.updateProgress(progress);
    }

    @Override
    protected void onDownloadFail() {
        // The progress dialog is dismissed before the error dialog appears, and a retry builds a
        // new one.
        if(mDownloadDialog != null) {
            mDownloadDialog.dismiss();
        }

        DialogHolder.showErrorDialog(mContext, new IDialogListener() {
            // A retry re-enters onStartDownload, which creates a new progress dialog and calls
            // downloadFile again on the same mNetRequest.
            @Override
            public void onPositive() {
                //再次请求开始下载更新文件
                sendProcessCMD(PROCESS_CMD_START_DOWNLOAD);
            }

            @Override
            public void onNegative() {
                if(mUpdateNotifier != null) {
                    mUpdateNotifier.onComplete(
                            UpdateConsts.STATUS_ERROR_NOT_DOWNLOAD.getStatusCode(),
                            UpdateConsts.STATUS_ERROR_NOT_DOWNLOAD.getStatusMsg()
                    );
                }
            }
        });
    }

    @Override
    protected void onShouldInstallApp() {
        // After a finished download this closes the progress dialog. When the file already existed
        // no download ran, so the field is still null and the dismiss is skipped.
        if(mDownloadDialog != null) {
            mDownloadDialog.dismiss();
        }

        DialogHolder.showInstallAppDialog(mContext, new IDialogListener() {
            @Override
            public void onPositive() {
                // Only this path calls setOpenedInstallApp(true), right after the installer is
                // launched for the entity's file.
                if(mUpgradeEntity != null) {
                    //获取更新文件路径
                    File newApk = new File(mUpgradeEntity.getFilePath());
                    //安装文件
                    Tools.installApp(mContext, newApk);
                    //设置开启了更新APP
                    mLifecycleCallbacks.setOpenedInstallApp(true);
                } else {
                    Log.e(TAG, "UpgradeEntity is null!");
                }
            }

            @Override
            public void onNegative() {
                // Declining the install reports STATUS_NOT_INSTALL.
                if(mUpdateNotifier != null) {
                    mUpdateNotifier.onComplete(
                            UpdateConsts.STATUS_NOT_INSTALL.getStatusCode(),
                            UpdateConsts.STATUS_NOT_INSTALL.getStatusMsg()
                    );
                }
            }
        });
    }
}
