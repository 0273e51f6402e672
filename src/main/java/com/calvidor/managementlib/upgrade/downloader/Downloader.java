/*
 * Downloads upgrade files from a TCP upgrade server one block per round and appends each block to
 * a local file, so a download resumes from whatever is already on disk. getUpgradePackageInfo runs
 * on the caller's thread and asks the server for task details of each entity before saving the
 * list. download starts a worker thread that repeats authentication, task request, data request
 * and file append until the file is complete or stop clears mRunning. mRunning, mDownloadThread
 * and mDownloadTcpClient are shared between the caller and that worker, and progress and
 * completion reach the caller through Handler messages.
 */
package com.calvidor.managementlib.upgrade.downloader;

import android.content.Context;
import android.os.Handler;

import com.calvidor.managementlib.db.NetHospitalDBHelper;
import com.calvidor.managementlib.db.SQLiteHelper;
import com.calvidor.managementlib.log.LogConsts;
import com.calvidor.managementlib.log.Logcat;
import com.calvidor.managementlib.upgrade.IDownloader;
import com.calvidor.managementlib.upgrade.UpdateUtil;
import com.calvidor.managementlib.upgrade.UpgradeConsts;
import com.calvidor.managementlib.upgrade.UpgradeEntity;
import com.calvidor.managementlib.upgrade.tcp.PackageType;
import com.calvidor.managementlib.upgrade.tcp.UpgradeTcpClient;
import com.calvidor.managementlib.utils.RC4;
import com.calvidor.managementlib.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Downloader implements IDownloader {
    private static final String TAG = LogConsts.TAG_PREFIX + Downloader.class.getSimpleName();

    /**
     * Wait in milliseconds after a data request fails to send, before the worker starts the next
     * round.
     */
    private static final int DOWNLOAD_RESEND_INTERVAL = 3000;
    /**
     * Pause in milliseconds between successfully processed blocks.
     */
    private static final int DOWNLOAD_BLOCK_INTERVAL = 80;

    private int mDownloadPort = -1;
    private String mDownloadAddress;

    private UpgradeTcpClient mGetTcpClient = null;
    private UpgradeTcpClient mDownloadTcpClient = null;
    private Thread mDownloadThread = null;

    private Context mContext;
    private String mUpdateDirPath;

    /**
     * Written by the caller in download and stop and read by the worker, hence volatile; the
     * worker loops check it to end once stop has cleared it.
     */
    private volatile boolean mRunning = false;

    public Downloader(Context context, String downloadUrl, String updateDirPath) {
        mContext = context;
        mUpdateDirPath = updateDirPath;

        // Expects "host:port"; e.g. "upgrade.local:8080" gives address "upgrade.local" and port
        // 8080. Text after a second colon is ignored, a string without a colon throws
        // ArrayIndexOutOfBoundsException, and a non-numeric port throws NumberFormatException.
        String[] strs = downloadUrl.split(":");
        mDownloadAddress = strs[0];
        mDownloadPort = Integer.valueOf(strs[1]);
    }

    @Override
    public boolean download(final UpgradeEntity upgradeInfo, final Handler handler) {
        // Rejects the request without touching any running download.
        if (upgradeInfo == null || Util.isNullOrEmpty(upgradeInfo.getFilePath())
                || handler == null) {
            Logcat.w(TAG, "upgradeInfo or handler is null or empty");
            return false;
        }
        Logcat.d(TAG, "preparing to download, file path: " + upgradeInfo.getFilePath());

        // The old thread is captured before stop so it can be joined; the join is skipped when
        // download is called from the worker itself, which would otherwise wait on its own end
        // forever.
        Thread oldThread = mDownloadThread;
        stop();
        if (oldThread != null && oldThread != Thread.currentThread()) {
            try {
                oldThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and gives up without starting a new worker, leaving
                // mRunning false.
                Thread.currentThread().interrupt();
                return false;
            }
        }

        // Set only after the old worker has ended; setting it before the join would let that
        // worker keep looping and the join might never return.
        mRunning = true;

        mDownloadThread = new Thread("Downloader Thread") {
            public void run() {
                downloadInner(upgradeInfo, handler);
            }
        };
        mDownloadThread.start();

        return true;
    }

    @Override
    public boolean stop() {
        // Clearing the flag makes the worker loops exit; the interrupt ends a sleep in the worker
        // early. Always returns true and does not wait for the thread to end.
        mRunning = false;
        close(mDownloadTcpClient);
        if (mDownloadThread != null) {
            mDownloadThread.interrupt();
        }
        return true;
    }

    @Override
    public void getUpgradePackageInfo(List<UpgradeEntity> upgradeInfos) {
        if (upgradeInfos == null || upgradeInfos.isEmpty()) {
            Logcat.d(TAG, "upgradeInfos is null or empty");
            return;
        }

        Logcat.d(TAG, "upgradeInfos count: " + upgradeInfos.size());

        // 先获取下载信息
        mGetTcpClient = new UpgradeTcpClient(mDownloadAddress, mDownloadPort, 2);
        // One entity is requested per round, reusing a single list, so a reply only has to match a
        // count of one; the client is closed after each round.
        List<UpgradeEntity> reqUpgradeInfos = new ArrayList<UpgradeEntity>();
        for (UpgradeEntity upgradeInfo : upgradeInfos) {
            reqUpgradeInfos.clear();
            reqUpgradeInfos.add(upgradeInfo);
            // checkRunning is false, so this works without a running download and ignores stop;
            // each entity gets up to three attempts.
            getUpgradeInfo(mGetTcpClient, reqUpgradeInfos, false);
            close(mGetTcpClient);
        }
        mGetTcpClient = null;

        // Saves the whole list, including entities whose task request failed, since getUpgradeInfo
        // reports no result.
        UpdateUtil.saveUpgradeInfos(mContext, "mb_update_latest",
                upgradeInfos);

        Logcat.d(TAG, "get upgrade package info end");
    }

    /**
     * Wraps one entity into a list for the list overload.
     */
    private void getUpgradeInfo(UpgradeTcpClient tcpClient, UpgradeEntity reqUpgradeInfo,
            boolean checkRunning) {
        List<UpgradeEntity> reqUpgradeInfos = new ArrayList<UpgradeEntity>();
        reqUpgradeInfos.add(reqUpgradeInfo);
        getUpgradeInfo(tcpClient, reqUpgradeInfos, checkRunning);
    }

    /**
     * Sends one task request for the given entities and retries until a reply lists as many
     * entities as were asked for.
     */
    private void getUpgradeInfo(UpgradeTcpClient tcpClient, List<UpgradeEntity> reqUpgradeInfos,
            boolean checkRunning) {
        ReqDownloadTaskInfo reqinfo = new ReqDownloadTaskInfo(reqUpgradeInfos);
        Package pack = new Package(PackageType.DOWNLOAD_TASK_REQ,
                UpgradeConsts.PROTOCOL_VERSION_VALUE, reqinfo.toBytes());

        // nTry-- < 0 is first true on the third failure (1, then 0, then -1), so the request is
        // tried at most three times; with checkRunning true the loop also ends as soon as mRunning
        // is false, possibly before any attempt.
        int nTry = 1;
        while (!checkRunning || mRunning) {
            // Connects and authenticates unless the client already passed authentication; its
            // outcome is not checked here.
            circleAuthenticate(tcpClient, false);

            Logcat.d(TAG, "start to get the info of these upgrade files, files count: "
                    + reqUpgradeInfos.size());

            if (tcpClient.send(pack.toBytes())) {
                byte[] data = tcpClient.receive();
                if (processGetTaskData(reqUpgradeInfos, data)) {
                    break;
                }
            }
            // Closes the client after any failed attempt before retrying.
            processGetTaskError(tcpClient);

            if (nTry-- < 0) {
                break;
            }
        }
    }

    /**
     * Parses the reply into ResDownloadTaskInfo, which is also given the entities and the update
     * directory; success means the reply describes exactly as many entities as were requested. A
     * null or unparsable reply is logged and counts as failure.
     */
    private boolean processGetTaskData(List<UpgradeEntity> upgradeInfos, byte[] respondData) {
        ResDownloadTaskInfo respondInfo = null;

        try {
            Package pack = new Package(respondData);
            respondInfo = new ResDownloadTaskInfo(pack.getData(), upgradeInfos, mUpdateDirPath);
        } catch (Exception e) {
            Logcat.e(TAG, "Failed to parse respond data(GetTask): " + Arrays.toString(respondData), e);
        }

        if (respondInfo != null) {
            List<UpgradeEntity> resUpgradeInfos = respondInfo.getUpgradeInfo();
            if (resUpgradeInfos != null && resUpgradeInfos.size() == upgradeInfos.size()) {
                return true;
            } else {
                Logcat.w(TAG, "the returned number is wrong (upgrade files), correct number: "
                        + upgradeInfos.size());
            }
        }
        return false;
    }

    private void processGetTaskError(UpgradeTcpClient tcpClient) {
        close(tcpClient);
    }

    private void downloadInner(final UpgradeEntity upgradeInfo, final Handler handler) {
        // Returns at once if stopped, or if the file is already complete, in which case the end
        // message is still sent.
        if (!mRunning || checkDownloadFinish(upgradeInfo, handler)) {
            return;
        }

        // A new client for this worker; stop closes it through the shared field.
        mDownloadTcpClient = new UpgradeTcpClient(mDownloadAddress, mDownloadPort, 2);

        while (mRunning) {
            // Building the request first refreshes the entity's downloaded size from the file
            // length on disk, so the requested offset matches the bytes already written.
            ReqDownloadPackInfo reqinfo = new ReqDownloadPackInfo(upgradeInfo);
            Package pack = new Package(PackageType.DOWNLOAD_DATA_REQ,
                    UpgradeConsts.PROTOCOL_VERSION_VALUE, reqinfo.toBytes());

            // Each round calls the task request again, which authenticates first, on the client
            // that was closed at the end of the previous round.
            getUpgradeInfo(mDownloadTcpClient, upgradeInfo, true);
            if (!mRunning) {
                break;
            }

            Logcat.d(TAG, "start download, file path: " + upgradeInfo.getFilePath());
            if (mDownloadTcpClient.send(pack.toBytes())) {
                byte[] data = mDownloadTcpClient.receive();
                // The reply is handled whatever it holds; a rejected or failed block leaves the
                // file unchanged and the next round asks for the same offset again.
                processGetPackageData(upgradeInfo, handler, data);
                close(mDownloadTcpClient);

                // Checked after every block so the end message goes out as soon as the downloaded
                // size reaches the file size.
                if (checkDownloadFinish(upgradeInfo, handler)) {
                    return;
                }

                try {
                    // An interrupt from stop ends this sleep early; the loop then exits because
                    // mRunning is already false.
                    Thread.sleep(DOWNLOAD_BLOCK_INTERVAL);
                } catch (InterruptedException ex) {
                    Logcat.w(TAG, ex);
                }
            } else {
                // A failed send closes the client and waits before the next round.
                processGetPackageError();
            }
        }
    }

    private boolean checkDownloadFinish(UpgradeEntity upgradeInfo, Handler handler) {
        boolean isFinish = false;

        // Complete means downloaded size >= file size, so a file size of 0 counts as finished
        // straight away; on completion the entity goes to the handler with
        // MSG_DOWNLOAD_PACKAGE_END.
        if (upgradeInfo.getDownloadedSize() >= upgradeInfo.getFileSize()) {
            Logcat.d(TAG, "download file path: " + upgradeInfo.getFilePath() + " end.");

            if (handler != null) {
                handler.obtainMessage(UpgradeConsts.MSG_DOWNLOAD_PACKAGE_END, upgradeInfo).sendToTarget();
            }

            isFinish = true;
        }

        return isFinish;
    }

    private void processGetPackageData(UpgradeEntity upgradeInfo, Handler handler,
            byte[] respondData) {
        // A reply that arrives after stop is discarded without writing to the file.
        if (!mRunning) {
            return;
        }

        ResDownloadPackInfo respondInfo = null;

        try {
            Package pack = new Package(respondData);
            respondInfo = new ResDownloadPackInfo(pack.getData());
        } catch (Exception e) {
            Logcat.e(TAG, "Failed to parse respond data(GetPackage): " + Arrays.toString(respondData), e);
        }

        if (respondInfo != null) {
            String fileId = upgradeInfo.getFileId();
            // A block is accepted only when the error code is 0 and the reply's file id equals the
            // entity's, ignoring case; anything else is logged with the payload read as GBK text.
            if (respondInfo.getErrorCode() == 0
                    && !Util.isNullOrEmpty(fileId)
                    && fileId.equalsIgnoreCase(respondInfo.getFileId())) {

                if (parseAndSaveData(respondInfo, upgradeInfo)) {
                    SQLiteHelper dbHelper = NetHospitalDBHelper
                            .getNetHospitalDBHelper(mContext);
                    // replace inserts the entity's row into mb_update or overwrites the row it
                    // conflicts with, so the stored row tracks the new downloaded size; the
                    // handler then gets the entity with the refresh message.
                    dbHelper.getWritableDatabase().replace(
                            "mb_update",
                            null, upgradeInfo.getContentValues());
                    dbHelper.close();
                    if (handler != null) {
                        handler.obtainMessage(UpgradeConsts.MSG_REFRESH_DOWNLOAD_PACKAGE_PERCENT, upgradeInfo)
                                .sendToTarget();
                    }
                }
            } else {
                String errInfo;
                try {
                    errInfo = new String(respondInfo.getData(), "GBK");
                } catch (UnsupportedEncodingException e) {
                    errInfo = Arrays.toString(respondInfo.getData());
                }

                Logcat.w(TAG,
                        "error code: " + respondInfo.getErrorCode() + ", error info: "
                                + errInfo + ", fileId: " + fileId
                                + ", respond fileId: " + respondInfo.getFileId());
            }
        }
    }

    private void processGetPackageError() {
        // Closes the client and, unless stopped, waits DOWNLOAD_RESEND_INTERVAL; stop's interrupt
        // cuts the wait short.
        close(mDownloadTcpClient);

        if (mRunning) {
            try {
                Thread.sleep(DOWNLOAD_RESEND_INTERVAL);
            } catch (InterruptedException ex) {
                Logcat.w(TAG, ex);
            }
        }
    }

    /**
     * Appends one block to the file and updates the downloaded size; returns false on null input,
     * a null payload, a size mismatch at the end, or a write failure.
     */
    private boolean parseAndSaveData(ResDownloadPackInfo respondInfo, UpgradeEntity upgradeInfo) {
        boolean isSuccess = false;
        OutputStream out = null;
        if (respondInfo == null || upgradeInfo == null) {
            Logcat.w(TAG, "respondInfo or upgradeInfo is null");
            return isSuccess;
        }
        byte[] data = respondInfo.getData();
        if (data == null) {
            Logcat.w(TAG, "respond data is null");
            return isSuccess;
        }

        long downloadSize = upgradeInfo.getDownloadedSize();
        long fileSize = upgradeInfo.getFileSize();
        String filePath = upgradeInfo.getFilePath();
        File upgradeFile = new File(filePath);

        // When the server marks the last block, the bytes on disk plus this block must equal the
        // file size exactly; e.g. file size 1000, 700 downloaded and 200 received gives 900, so
        // the partial file is deleted and the next request, reading the missing file's length as
        // 0, starts over from offset 0.
        if (respondInfo.isEnd() && data.length + downloadSize != fileSize) {
            Logcat.w(TAG, "the upgrade server returns ended, DownloadedSize: " + downloadSize
                    + ", FileSize: " + fileSize + ", respond data length: " + data.length);
            upgradeFile.delete();
            return isSuccess;
        }

        try {
            // Append mode resumes after the bytes already written; an empty payload writes nothing
            // but still counts as success.
            out = new FileOutputStream(upgradeFile, true); // 续传
            out.write(data);
            out.flush();

            isSuccess = true;
        } catch (Exception e) {
            Logcat.e(TAG, "Failed to write file: " + filePath, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }

        if (isSuccess) {
            // The size is taken from the file length after writing, not by adding the block
            // length, so it reflects what is really on disk.
            upgradeInfo.setDownloadedSize(upgradeFile.exists() ? upgradeFile.length() : 0);
            Logcat.d(TAG, "download file path: " + upgradeInfo.getFilePath() + "file size: "
                    + upgradeInfo.getFileSize() + ", download size: "
                    + upgradeInfo.getDownloadedSize());
        }

        return isSuccess;
    }

    /**
     * Runs authenticate up to three times with the same countdown as getUpgradeInfo, closing the
     * client after each failed attempt; a null client throws and the outcome is not returned. With
     * checkRunning true it would also stop once mRunning is false, but its caller passes false.
     */
    private void circleAuthenticate(UpgradeTcpClient tcpClient, boolean checkRunning) {
        if (tcpClient == null) {
            throw new NullPointerException("circleAuthenticate, TcpClient is null.");
        }
        Logcat.d(TAG, "start to authenticate");
        int nTry = 1;
        while (true) {
            if (authenticate(tcpClient)) {
                break;
            }
            if (checkRunning && !mRunning) {
                break;
            }
            close(tcpClient);

            if (nTry-- < 0) {
                break;
            }
        }
    }

    private boolean authenticate(UpgradeTcpClient tcpClient) {
        boolean isAuth = false;

        if (tcpClient == null) {
            Logcat.w(TAG, "authenticate, TcpClient is null.");
            return isAuth;
        }

        // The success flag is kept on the client, so a client that already passed skips the
        // handshake.
        if (tcpClient.isAuthSucceeded()) {
            isAuth = true;
            return isAuth;
        }

        // Null means connecting, sending or receiving failed.
        byte[] respondData = sendAuthPackage(tcpClient);
        if (respondData != null) {
            String authInfo;
            try {
                Package pack = new Package(respondData);
                // The reply payload is RC4-decrypted into text and must equal a fixed token,
                // ignoring case; a malformed reply is logged and counts as failure without
                // updating the client's flag.
                authInfo = RC4.decrypt(pack.getData(), "<AUTH_RESPONSE_KEY>");
            } catch (Exception e) {
                Logcat.e(TAG, "Failed to parse respond data(auth): " + Arrays.toString(respondData), e);
                return isAuth;
            }

            isAuth = "SXYS.WRU"
                    .equalsIgnoreCase(authInfo);
            // Records failure as well as success.
            tcpClient.setAuthSucceeded(isAuth);
        }

        return isAuth;
    }

    private byte[] sendAuthPackage(UpgradeTcpClient tcpClient) {
        byte[] respondData = null;

        if (tcpClient == null) {
            Logcat.w(TAG, "sendAuthPackage, TcpClient is null.");
            return respondData;
        }

        byte[] data;
        try {
            // The request payload is a fixed token RC4-encrypted with a fixed key.
            data = RC4.encryptToByte("SXYS.SRV",
                    "<AUTH_REQUEST_KEY>");
        } catch (Exception e) {
            Logcat.w(TAG, e);
            return respondData;
        }

        // A failed connect closes the client and yields null.
        if (!tcpClient.connect(false)) {
            Logcat.d(TAG, "Failed to connect. circle");
            close(tcpClient);
            return respondData;
        }

        Package pack = new Package(PackageType.DOWNLOAD_AUTHENTICATION,
                UpgradeConsts.PROTOCOL_VERSION_VALUE, data);
        if (tcpClient.send(pack.toBytes())) {
            respondData = tcpClient.receive();
            // An empty reply is treated like no reply.
            if (respondData == null || respondData.length < 1) {
                Logcat.d(TAG, "Failed to receive auth result.");
                respondData = null;
            }
        } else {
            Logcat.d(TAG, "Failed to send auth data.");
        }
        return respondData;
    }

    /**
     * Tolerates null, since a client field may not have been created yet.
     */
    private void close(UpgradeTcpClient tcpClient) {
        if (tcpClient != null) {
            tcpClient.close();
        }
    }
}
