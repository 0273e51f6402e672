/*
 * Runs the update flow with downloading handed to UpdateService. After the user accepts the update
 * dialog, it either starts that service or, when FileUtils.hasUpdateFile reports a file for the
 * entity's path and MD5, goes straight to the install prompt. Phases arrive as handler messages
 * from the base class, so each override runs on the main thread. The progress and failure phases
 * are left empty, so this flow draws no progress or error dialog of its own. Declining a dialog
 * ends the flow by reporting a status code and message to the notifier, when one is set.
 */
package com.calvidor.update.lib.process;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calvidor.update.lib.IUpdateNotifier;
import com.calvidor.update.lib.UpdatePortals;
import com.calvidor.update.lib.bean.UpgradeData;
import com.calvidor.update.lib.bean.UpgradeEntity;
import com.calvidor.update.lib.consts.UpdateConsts;
import com.calvidor.update.lib.service.UpdateService;
import com.calvidor.update.lib.utils.FileUtils;
import com.calvidor.update.lib.utils.Tools;
import com.calvidor.update.lib.view.DialogHolder;
import com.calvidor.update.lib.view.IDialogListener;

import java.io.File;

public class BackUpdateProcess extends UpdateProcess {

    /**
     * The base class's handler already exists when this body runs, because superclass field
     * initializers run before it.
     */
    public BackUpdateProcess(Context context, UpgradeData upgradeData,
                             UpgradeEntity upgradeEntity, IUpdateNotifier updateNotifier) {
        mContext = context;
        mUpgradeData = upgradeData;
        mUpgradeEntity = upgradeEntity;
        mUpdateNotifier = updateNotifier;
    }

    private static final String TAG = "BackUpdateProcess";
    /**
     * Kept only to forward to UpdateService as the UpgradeDataObj extra, whereas the foreground
     * flow gives the same data to its network request.
     */
    private UpgradeData mUpgradeData;   //上传参数

    @Override
    protected void onPrepareUpdate() {
        boolean isForceUpdate = Tools.isForceUpdate(mUpgradeEntity);
        // The force flag only changes how the dialog is shown; the accept and decline branches
        // below are the same either way.
        DialogHolder.showUpdateDialog(mContext, isForceUpdate, new IDialogListener() {
            @Override
            public void onPositive() {
                if(mUpgradeEntity != null) {
                    String path = mUpgradeEntity.getFilePath();
                    String md5 = mUpgradeEntity.getMD5();
                    //本地没有更新文件
                    if(!FileUtils.hasUpdateFile(path, md5)) {
                        // Posting through the handler rather than calling onStartDownload directly
                        // queues the next phase as a new main-thread message that runs after this
                        // click callback returns.
                        sendProcessCMD(PROCESS_CMD_START_DOWNLOAD); //发送开始下载通知
                    } else {
                        sendProcessCMD(PROCESS_CMD_SHOULD_INSTALL_APP); //已有更新文件则提示安装
                    }
                }
            }

            @Override
            public void onNegative() {
                // STATUS_NEXT_TIME reports that the user postponed the update; with no notifier
                // set, the choice is not reported anywhere.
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
        //设置下载服务
        Intent intent = new Intent(mContext, UpdateService.class);
        // The extras are looked up by these string keys, so renaming a key here must be matched
        // wherever the extras are read.
        intent.putExtra("AppNameResId", UpdatePortals.getInstance().getAppNameResId());
        intent.putExtra("AppIconResId", UpdatePortals.getInstance().getAppIconResId());
        intent.putExtra("UpgradeEntityObj", mUpgradeEntity);
        intent.putExtra("UpgradeDataObj", mUpgradeData);
        mContext.startService(intent);

        //通知开启了下载服务
        if(mUpdateNotifier != null) {
            // STATUS_START_UPDATE_SERVICE is reported right after startService returns, so it
            // means the service was asked to start, not that any download finished.
            mUpdateNotifier.onComplete(
                    UpdateConsts.STATUS_START_UPDATE_SERVICE.getStatusCode(),
                    UpdateConsts.STATUS_START_UPDATE_SERVICE.getStatusMsg()
            );
        }
    }

    @Override
    protected void onUpdateProgress(Double progress) {
        /***
         * 在此方法中忽略更新进度对话框的显示
         */
    }

    @Override
    protected void onDownloadFail() {
        /***
         * 在此方法中忽略下载失败对话框的显示
         */
    }

    @Override
    protected void onShouldInstallApp() {
        // Accepting installs from the entity's file path, while a null entity only logs an error
        // and the notifier is not told.
        DialogHolder.showInstallAppDialog(mContext, new IDialogListener() {
            @Override
            public void onPositive() {
                if(mUpgradeEntity != null) {
                    //获取更新文件路径
                    File newApk = new File(mUpgradeEntity.getFilePath());
                    //安装文件
                    Tools.installApp(mContext, newApk);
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
