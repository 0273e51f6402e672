/*
 * Defines an update flow as five phases driven by a main-looper Handler. start() posts the prepare
 * phase, and subclasses move between phases by posting command codes with sendProcessCMD. Each
 * code maps to one abstract hook, so every hook runs on the main thread in the order posted,
 * whatever thread sent it. Subclass constructors set mContext, mUpgradeEntity and mUpdateNotifier,
 * which the hooks read.
 */
package com.calvidor.update.lib.process;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.calvidor.update.lib.IUpdateNotifier;
import com.calvidor.update.lib.bean.UpgradeEntity;

/**
 * 更新流程抽象类
 */
public abstract class UpdateProcess {

    /**
     * These codes are used as the Message what values. Each must stay distinct and match a case in
     * the handler switch, or that phase is never dispatched.
     */
    protected static final int PROCESS_CMD_PREPARE_UPDATE
            = 0;    //准备更新标识,当收到更新命令后发送该标识
    protected static final int PROCESS_CMD_START_DOWNLOAD
            = 1;    //开始下载标识
    protected static final int PROCESS_CMD_UPDATE_PROGRESS
            = 2;    //更新进度标识
    protected static final int PROCESS_CMD_DOWNLOAD_FAIL
            = 3;    //下载失败标识
    protected static final int PROCESS_CMD_SHOULD_INSTALL_APP
            = 4;    //应该安装APP标识

    /**
     * 开始执行更新流程
     */
    public void start() {
        // This only queues the message, so start() logs and returns before onPrepareUpdate runs,
        // even when it is called on the main thread.
        mHandler.sendEmptyMessage(PROCESS_CMD_PREPARE_UPDATE);
        Log.i(this.getClass().getSimpleName(), "Start update process");
    }

    /**
     * 发送某个阶段事件
     * @param processCMD 阶段标识
     */
    protected void sendProcessCMD(int processCMD) {
        mHandler.sendEmptyMessage(processCMD);
    }

    /**
     * 发送某个阶段事件与伴随数据
     * @param processCMD 阶段标识
     * @param data 伴随数据
     */
    protected void sendProcessCMD(int processCMD, Double data) {
        // obtainMessage returns a Message already targeted at mHandler. Only the progress case
        // reads obj, so for any other code the Double is ignored.
        Message message = mHandler.obtainMessage();
        message.what = processCMD;
        message.obj = data;
        message.sendToTarget();
    }

    /**
     * 准备更新阶段
     */
    protected abstract void onPrepareUpdate();

    /**
     * 开始下载阶段
     */
    protected abstract void onStartDownload();

    /**
     * 更新进度阶段
     */
    protected abstract void onUpdateProgress(Double progress);

    /**
     * 下载失败阶段
     */
    protected abstract void onDownloadFail();

    /**
     * 应该安装APP阶段
     */
    protected abstract void onShouldInstallApp();

    //上下文
    protected Context mContext;

    //更新数据实体类
    protected UpgradeEntity mUpgradeEntity;

    //更新通知接口
    protected IUpdateNotifier mUpdateNotifier;

    /**
     * Handler方式处理各个阶段的事件
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes outside 0 to 4 fall through to the default branch and do nothing.
            switch (msg.what) {
                case PROCESS_CMD_PREPARE_UPDATE:
                    onPrepareUpdate();  //准备更新阶段
                    break;
                case PROCESS_CMD_START_DOWNLOAD:
                    onStartDownload();  //开始下载阶段
                    break;
                case PROCESS_CMD_UPDATE_PROGRESS:
                    onUpdateProgress((Double) msg.obj); //更新进度阶段
                    break;
                case PROCESS_CMD_DOWNLOAD_FAIL:
                    onDownloadFail();   //下载失败阶段
                    break;
                case PROCESS_CMD_SHOULD_INSTALL_APP:
                    onShouldInstallApp(); //应该安装APP阶段
                    break;
                default:
                    break;
            }
        }
    };
}
