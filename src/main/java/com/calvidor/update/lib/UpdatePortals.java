/*
 * Acts as the single entry point of the update library: a process-wide singleton that is
 * configured once and then asked to check for and run an update. initialize checks the caller's
 * context, builds an UpgradeData from the update.xml config map, with call arguments overriding
 * three of its keys, and creates the NetRequestImpl that fetches the server's UpgradeEntity. Each
 * startUpdateWork variant either requests that entity over the network or takes one directly,
 * stores it, then posts to the main thread to compare local and server versions. When the server
 * is newer, the UpdateType config value picks a background or foreground process factory whose
 * UpdateProcess is started; otherwise the optional notifier is told no update is needed.
 * initialize must run before any startUpdateWork call, since both the request object and the local
 * version come from it.
 */
package com.calvidor.update.lib;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.calvidor.update.lib.bean.UpgradeData;
import com.calvidor.update.lib.bean.UpgradeEntity;
import com.calvidor.update.lib.consts.UpdateConsts;
import com.calvidor.update.lib.net.INetRequest;
import com.calvidor.update.lib.net.IRequestCallback;
import com.calvidor.update.lib.net.NetRequestImpl;
import com.calvidor.update.lib.process.BackUpdateProcessFactory;
import com.calvidor.update.lib.process.ForeUpdateProcessFactory;
import com.calvidor.update.lib.process.IUpdateProcessFactory;
import com.calvidor.update.lib.process.UpdateProcess;
import com.calvidor.update.lib.utils.Tools;

import java.util.Map;

/**
 * 更新库对外接口
 */
public class UpdatePortals {
    private final static String TAG = "UpdatePortals";

    /**
     * Name passed to Tools.loadLocalConfig; the keys read from the resulting map are ClientType,
     * BusinessCode, BusinessType, BusinessName, FileDirName, ProjectCode, CheckUrl, DownloadUrl
     * and UpdateType.
     */
    private final static String CONFIG_FILE_NAME = "update.xml";

    // setting value
    private Context mContext;
    private int mAppNameResId;
    private int mAppIconResId;

    // from update config file
    private Map<String, String> mConfigMap;
    // from update config file and parameters
    private UpgradeData mUpgradeData;
    // from server (server's response)
    private UpgradeEntity mUpgradeEntity;

    /**
     * Stays null until initialize runs, and until then the network-backed startUpdateWork
     * overloads do nothing at all, not even call the notifier.
     */
    private INetRequest mNetRequest;
    /**
     * Bound to the main looper at construction, so posted work runs on the UI thread whichever
     * thread calls startUpdateWork.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Initialization-on-demand holder: the instance is created when UpdatePortalsHolder is first
     * loaded, and JVM class initialization makes that happen once.
     */
    public static UpdatePortals getInstance() {
        return UpdatePortalsHolder.INSTANCE;
    }

    /**
     * 初始化操作
     *
     * @param context 调用者上下文
     * @param appNameResId app名称资源ID
     * @param appIconResId app图标资源ID
     * @param localVersion 本地版本号
     */
    public void initialize(Context context, int appNameResId, int appIconResId, String localVersion) {
        initialize(context, appNameResId, appIconResId, localVersion, null, null, null);
    }

    /**
     * 初始化操作
     *
     * @param context 调用者上下文
     * @param appNameResId app名称资源ID
     * @param appIconResId app图标资源ID
     * @param localVersion 本地版本号
     * @param projectcode 项目代码
     * @param checkUrl 检查更新的地址
     * @param downloadUrl 下载更新包的地址
     */
    public void initialize(Context context, int appNameResId, int appIconResId, String localVersion, String projectcode, String checkUrl, String downloadUrl) {
        // Must come before the NetRequestImpl construction, which reads mContext rather than the
        // parameter.
        verifyContext(context);
        // If update.xml yields no map, mUpgradeData keeps whatever an earlier initialize left,
        // which is null on the first call, and that value is what NetRequestImpl receives.
        initUpdateConfig(context, localVersion, projectcode, checkUrl, downloadUrl);

        // initial network request
        mNetRequest = new NetRequestImpl(mContext, mUpgradeData);

        this.mAppNameResId = appNameResId;
        this.mAppIconResId = appIconResId;
    }

    /**
     * 检查context：不能为空，也不能是application context
     *
     * @param context
     */
    private void verifyContext(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Failed to initialize the context is null");
        }

        // An Application context is refused; the stored context is later handed to the update
        // process factories.
        if (context instanceof Application) {
            throw new IllegalArgumentException("Context must be the activity");
        }

        mContext = context;
    }

    private void initUpdateConfig(Context context, String loacalAppVersionName, String projectcode, String checkUrl, String downloadUrl) {
        // initial config map
        mConfigMap = Tools.loadLocalConfig(context, CONFIG_FILE_NAME);
        if (mConfigMap != null) {
            mUpgradeData = new UpgradeData();
            if (!TextUtils.isEmpty(mConfigMap.get("ClientType"))) {
                mUpgradeData.setUpgradeClientType(mConfigMap.get("ClientType"));
            }
            mUpgradeData.setBusinessCode(mConfigMap.get("BusinessCode"));
            mUpgradeData.setBusinessType(mConfigMap.get("BusinessType"));
            mUpgradeData.setBusinessName(mConfigMap.get("BusinessName"));
            mUpgradeData.setFilePath(mConfigMap.get("FileDirName"));
            mUpgradeData.setCurrentVersion(loacalAppVersionName);

            // A non-empty argument wins over update.xml: projectcode "A1" with config ProjectCode
            // "B2" stores "A1", while null or "" stores "B2". The same rule applies to checkUrl
            // and downloadUrl.
            mUpgradeData.setProjectcode(TextUtils.isEmpty(projectcode) ? mConfigMap.get("ProjectCode") : projectcode);
            mUpgradeData.setCheckUrl(TextUtils.isEmpty(checkUrl) ? mConfigMap.get("CheckUrl") : checkUrl);
            mUpgradeData.setDownloadUrl(TextUtils.isEmpty(downloadUrl) ? mConfigMap.get("DownloadUrl") : downloadUrl);
        }
    }

    public UpgradeData getUpgradeData() {
        return mUpgradeData;
    }

    public UpgradeEntity getUpgradeEntity() {
        return mUpgradeEntity;
    }

    public int getAppNameResId() {
        return mAppNameResId;
    }

    public int getAppIconResId() {
        return mAppIconResId;
    }

    /**
     * Fire-and-forget variant: the server response is passed on with no notifier, so the outcome
     * is not reported back.
     */
    public void startUpdateWork() {

        if (mNetRequest != null) {
            mNetRequest.requestUpdateInfo(new IRequestCallback() {
                @Override
                public void onResponse(UpgradeEntity upgradeEntity) {
                    startUpdateWork(upgradeEntity, null);
                }
            });
        }
    }

    public void startUpdateWork(final IUpdateNotifier listener) {
        if (mNetRequest != null) {
            mNetRequest.requestUpdateInfo(new IRequestCallback() {
                @Override
                public void onResponse(UpgradeEntity upgradeEntity) {
                    startUpdateWork(upgradeEntity, listener);
                }
            });
        }
    }

    public void startUpdateWork(UpgradeEntity testUpgradeEntity) {
        startUpdateWork(testUpgradeEntity, null);
    }

    /**
     * Shared path for network results and directly supplied entities; the entity is stored on the
     * calling thread and the version check happens later on the main thread.
     */
    public void startUpdateWork(UpgradeEntity testUpgradeEntity, final IUpdateNotifier listener) {
        this.mUpgradeEntity = testUpgradeEntity;

        // 无论当前在哪个线程调用，都切换到主线程中操作
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A missing UpgradeData or UpgradeEntity becomes an empty version string, which
                // isNeedUpdate treats as no update.
                String localAppVersionName = mUpgradeData != null ? mUpgradeData.getCurrentVersion() : "";
                String serverAppVersionName = mUpgradeEntity != null ? mUpgradeEntity.getVersion() : "";
                Log.i(TAG, "LocalVersion:" + localAppVersionName + " ServerVersion:" + serverAppVersionName);

                // If server's version number is greater than local version number, then start the update process.
                if (isNeedUpdate(localAppVersionName, serverAppVersionName)) {
                    startUpdateProcess(listener);
                    Log.i(TAG, "APP need to be updated");
                } else if (listener != null) {
                    listener.onComplete(UpdateConsts.STATUS_NOT_UPDATE.getStatusCode(), UpdateConsts.STATUS_NOT_UPDATE.getStatusMsg());
                    Log.i(TAG, "APP do not need to be updated");
                }
            }
        });
    }

    /**
     * True only when both versions are non-empty and Tools.compareVersion(local, server) returns a
     * negative number; an empty side always means no update.
     */
    private boolean isNeedUpdate(String localVersionName, String serverVersionName) {
        return !TextUtils.isEmpty(localVersionName)
                && !TextUtils.isEmpty(serverVersionName)
                && Tools.compareVersion(localVersionName, serverVersionName) < 0;
    }

    private void startUpdateProcess(IUpdateNotifier listener) {
        IUpdateProcessFactory factory;
        // UpdateType "1" selects BackUpdateProcessFactory; any other number, a missing key or a
        // non-numeric value falls to ForeUpdateProcessFactory.
        int updateType = getUpdateType();
        switch (updateType) {
            // 1: background update, otherwise foreground update
            case 1:
                factory = new BackUpdateProcessFactory();
                break;
            default:
                factory = new ForeUpdateProcessFactory();
                break;
        }

        // The process gets the same context, config data and server entity held here, plus the
        // caller's notifier, which may be null.
        UpdateProcess updateProcess = factory.createUpdateProcess(mContext, mUpgradeData, mUpgradeEntity, listener);
        updateProcess.start();
    }

    private int getUpdateType() {
        int updateType = 0;
        if (mConfigMap != null) {
            try {
                // A missing key passes null to parseInt, which throws NumberFormatException; the
                // catch keeps the default 0, meaning foreground.
                updateType = Integer.parseInt(mConfigMap.get("UpdateType"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return updateType;
    }

    /**
     * Holds the instance, and with it mContext, for the life of the process; SuppressLint only
     * silences the lint warning about that static reference.
     */
    private static class UpdatePortalsHolder {
        @SuppressLint("StaticFieldLeak")
        private static final UpdatePortals INSTANCE = new UpdatePortals();
    }
}
