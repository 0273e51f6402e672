/*
 * Implements INetRequest on top of UpdateManager: the two-argument constructor stores the
 * UpgradeData and obtains a manager for its file path, and the three request methods then delegate
 * to that manager. Update checks run on a new background thread and report the first returned
 * entity, or null, to the callback. Downloads forward the manager's progress, error and success
 * events to IDownloadCallback. When built with the no-arg constructor or with null arguments, both
 * fields stay null and every method only logs or returns.
 */
package com.calvidor.update.lib.net;

import android.content.Context;
import android.util.Log;

import com.calvidor.update.lib.bean.UpgradeData;
import com.calvidor.update.lib.bean.UpgradeEntity;
import com.calvidor.update.lib.upgrade.DownloadProgressListener;
import com.calvidor.update.lib.upgrade.UpdateManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * <p>Description:请求更新接口实现</p>
 *
 */
public class NetRequestImpl implements INetRequest {

    private static final String TAG = "NetRequestImpl";
    private UpgradeData mUpgradeData;
    private UpdateManager mUpdateManager;

    public NetRequestImpl() {
    }

    public NetRequestImpl(Context context, UpgradeData upgradeData) {
        // 传入的参数不能为空
        if (context != null && upgradeData != null) {
            this.mUpgradeData = upgradeData;
            String updateDirName = upgradeData.getFilePath();
            this.mUpdateManager = UpdateManager.getInstance(context, updateDirName);
        }
    }

    @Override
    public void requestUpdateInfo(final IRequestCallback requestCallback) {
        // The callback is never called on this path, so a caller waiting for a response gets none.
        if (mUpgradeData == null || mUpdateManager == null) {
            Log.e(TAG, "UpgradeData or UpdateManager is null!");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The manager takes a list, so the single configured UpgradeData is wrapped in
                    // a one-element list.
                    ArrayList<UpgradeData> list = new ArrayList<>();
                    list.add(mUpgradeData);
                    List<UpgradeEntity> ueList = mUpdateManager
                            .checkUpgradeInformation(list,
                                    mUpgradeData.getCheckUrl(),
                                    mUpgradeData.getDownloadUrl());
                    if (ueList == null || ueList.isEmpty()) {
                        // 更新信息为空时
                        Log.e(TAG, "UpgradeEntity is null!");
                        // Callbacks run on this worker thread, so a callback that updates views
                        // must post its work to the main thread itself.
                        requestCallback.onResponse(null);
                    } else {
                        requestCallback.onResponse(ueList.get(0));
                    }
                } catch (UnsupportedEncodingException | JSONException e) {
                    e.printStackTrace();
                    requestCallback.onResponse(null);
                }
            }
        }).start();
    }

    @Override
    public void downloadFile(UpgradeEntity entity, final IDownloadCallback callback) {
        if (mUpgradeData == null || mUpdateManager == null) {
            Log.e(TAG, "UpgradeData or UpdateManager is null!");
            return;
        }
        String downloadUrl = mUpgradeData.getDownloadUrl();
        // Adapts the manager's listener to IDownloadCallback; the boolean arguments of the error
        // and success events are not passed on.
        mUpdateManager.download(entity, new DownloadProgressListener() {
                    @Override
                    public void getDownloadProgress(Double progress) {
                        callback.onDownload(progress);
                    }

                    @Override
                    public void downloadError(boolean isError) {
                        callback.onFailure();
                    }

                    @Override
                    public void downloadSuccess(boolean isSuccess) {
                        callback.onSuccess();
                    }
                }, downloadUrl
        );
    }

    @Override
    public void stopDownload() {
        if (mUpdateManager != null)
            mUpdateManager.stopDownload();
    }
}
