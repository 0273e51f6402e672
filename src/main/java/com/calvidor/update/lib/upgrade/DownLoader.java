/*
 * Downloads one upgrade file on a background thread while a second thread refreshes progress every
 * 500 ms. download stops any earlier run and starts both threads. The download thread authorizes,
 * connects, sends the request and appends raw socket bytes to a .dat file, starting at the saved
 * offset, until the expected length is reached. parseTempFileData then reads that file in chunks
 * of a 22-byte header plus up to 306000 data bytes, checks each header's status and end marker,
 * writes the data to the target file and verifies its MD5. mRunning, isStopChecking and
 * mUpgradeInfo are shared between the threads, and outcomes reach the caller only through
 * DownloadProgressListener.
 */
package com.calvidor.update.lib.upgrade;

import android.content.Context;
import android.util.Log;

import com.calvidor.update.lib.bean.UpgradeEntity;
import com.calvidor.update.lib.log.Logcat;
import com.calvidor.update.lib.tcp.TcpClient;
import com.calvidor.update.lib.utils.LogcatHelper;
import com.calvidor.update.lib.utils.UpdateUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * 升级下载
 * 
 */
public class DownLoader {
    private static String TAG = "DownLoader2";
    private String mDownloadAddress;

    private UpgradeEntity mUpgradeInfo = null;
    private Context mContext = null;
    private String mUpdateDirPath = null;
    private DownloadProgressListener mListener = null;
    private TcpClient mDownloadTcpClient = null;
    private int mDownloadPort = -1;
    /**
     * Data bytes per packet; together with the 22-byte header, one packet occupies 306022 bytes in
     * the .dat file.
     */
    public static final int PACKAGE_SIZE = 306000;
    public static final int HEAD_INFORMATIOM_SIZE = 22;

    /**
     * volatile because the IOException handler compares it with the current thread to tell the
     * download thread apart from others.
     */
    private volatile Thread mDownloadThread = null;
    private Thread mUIThread = null;
    /**
     * Cleared by stop() and by each terminal outcome; the receive loop and UIThread both poll it.
     */
    private volatile boolean mRunning = false;
    /**
     * Ends the UIThread loop once set.
     */
    private volatile boolean isStopChecking = false;
    private static final int PACKAGE_DATA_LEN_START_INDEX = 2;

    /**
     * downloadUrl must be host:port; with no colon, stringArray[1] throws
     * ArrayIndexOutOfBoundsException, and a non-numeric port throws NumberFormatException.
     */
    public DownLoader(Context context, String downloadUrl, String mApkSdCardPath) {
        mContext = context;
        mUpdateDirPath = mApkSdCardPath;
        String[] stringArray = downloadUrl.split(":");
        mDownloadAddress = stringArray[0];
        mDownloadPort = Integer.valueOf(stringArray[1]);
    }

    /**
     * 启动下载开始子线程
     */
    public boolean download(final UpgradeEntity upgradeInfo,
            final DownloadProgressListener listener, final int mPackType,
            final int mversionValue, final String protocolBodyJsonString) {
        boolean isDownLoadStartSuccess = false;
        this.mUpgradeInfo = upgradeInfo;
        this.mListener = listener;
        // Returns false without starting any thread when the entity, its file path or the listener
        // is missing.
        if (upgradeInfo == null || UpdateUtils.isNullOrEmpty(upgradeInfo.getFilePath())
                || listener == null) {
            Logcat.w(TAG, "upgradeInfo or handler is null or empty");
        } else {
            Logcat.d(TAG, "preparing to download, file path: " + upgradeInfo.getFilePath());
            // stop() sets isStopChecking and clears mRunning and closes any earlier socket, so
            // both flags must be reset after it.
            stop();
            isStopChecking = false;
            mRunning = true;

            mUIThread = new UIThread();
            mUIThread.start();

            mDownloadThread = new Thread("Downloader Thread") {
                @Override
                public void run() {
                    Log.d(TAG, "启动下载线程");
                    downloadInner(upgradeInfo, listener, mPackType, mversionValue,
                            protocolBodyJsonString);
                }
            };
            mDownloadThread.start();
            // true only means the threads were started; the download result arrives through the
            // listener.
            isDownLoadStartSuccess = true;
        }

        return isDownLoadStartSuccess;
    }

    /**
     * 当前下载子线程
     */
    private void downloadInner(final UpgradeEntity upgradeInfo,
            final DownloadProgressListener listener, final int mPackType,
            final int mversionValue, final String protocolBodyJsonString) {
        // 第1步
        if (!mRunning) {
            // mRunning can already be false if stop() ran between the thread start and this point.
            listener.downloadError(true);
        } else {
            // 第2步 判断下载是否完成
            if (UpdateUtils.checkDownloadFinish(upgradeInfo)) {
                // A file that is already complete reports success without opening a socket.
                listener.downloadSuccess(true);
                mRunning = false;
            } else {
                // 第3步 授权
                mDownloadTcpClient = new TcpClient(mDownloadAddress, mDownloadPort,
                        2);// 下载用的tcp socket
                // 授权
                Authenticate authenticate = new Authenticate();
                // The authorization step itself calls connect through sendAuthPackage and closes
                // the client between failed attempts.
                boolean mAuthorizationMark = authenticate.obtainAuthorization(
                        mDownloadTcpClient, 5);
                if (!mAuthorizationMark) {
                    Logcat.i(TAG, "  Authorization   fail");
                    listener.downloadError(true);
                    mRunning = false;
                } else {
                    // 第4步 连接
                    boolean mConnectMark = connectDownloadTcpClient(mDownloadTcpClient);
                    if (!mConnectMark) {
                        Logcat.i(TAG, "connectDownloadTcpClient fail");
                        listener.downloadError(true);
                        mRunning = false;
                    } else {
                        // 第5步 发送 下载请求
                        if (upgradeInfo.getmTmpDownloadedSize() == UpdateUtils
                                .getTmplSize(upgradeInfo.getFileSize())) {
                            parseTempFileData(upgradeInfo, listener);
                        } else {
                            byte[] mRequestData = UpdateUtils.getRequestFomatData(mPackType,
                                    mversionValue, protocolBodyJsonString);
                            mDownloadTcpClient.send(mRequestData);
                            saveDataAsTemporaryFiles(mDownloadTcpClient, upgradeInfo, listener);
                        }

                    }
                }

            }
        }

    }

    /**
     * 连接
     */
    private boolean connectDownloadTcpClient(TcpClient downloadTcpClient) {
        // Tries to connect at most three times with two 500 ms pauses: failures one and two sleep,
        // and failure three breaks with false.
        boolean mConnectMark = false;
        int i = 0;

        while (true) {
            if (!downloadTcpClient.connect(false)) {
                i++;
                try {

                    if (i < 3) {
                        Thread.sleep(500);
                    } else {
                        Logcat.e(TAG, "DownloadTcpClient connect fail");
                        break;
                    }

                } catch (InterruptedException e) {
                    // An interrupt only skips that pause; the attempt count still limits the loop.
                    Logcat.i(TAG, "DownloadThread   InterruptedException");
                    e.printStackTrace();
                }
            } else {
                mConnectMark = true;
                break;
            }

        }
        return mConnectMark;
    }

    /**
     * 保存和读取数据
     */

    private boolean saveDataAsTemporaryFiles(TcpClient tcpClient, UpgradeEntity upgradeInfo,
            DownloadProgressListener listener) {
        boolean isSuccess = false;

        if (tcpClient == null) {
            // 客户端为空
            listener.downloadError(true);
            mRunning = false;
        } else {
            InputStream inputStream = null;
            RandomAccessFile RanddomAF = null;
            try {
                inputStream = tcpClient.getTcpClientInputStream();
                File tmpFile = new File(upgradeInfo.getFilePath() + ".dat");// 文件接收
                // mkdir creates only the immediate parent, not missing ancestors.
                if (!tmpFile.getParentFile().exists()) {
                    tmpFile.getParentFile().mkdir();
                }

                if (!tmpFile.exists()) {

                    tmpFile.createNewFile();
                }
                RanddomAF = new RandomAccessFile(tmpFile, "rw");
                // Resumes by writing after the bytes already saved by an earlier run.
                RanddomAF.seek(upgradeInfo.getmTmpDownloadedSize());

                // 判断是否下载结束
                if (UpdateUtils.checkDownloadFinish(upgradeInfo)) {
                    listener.downloadSuccess(true);
                    mRunning = false;
                    return true;
                }

                long fileLength = upgradeInfo.getFileSize();
                // 获取包数量
                long packetCount = UpdateUtils.getPackageCountFromRealityFiles(fileLength);
                // The expected .dat length counts one header per packet: if
                // getPackageCountFromRealityFiles returns 3 for a 700000-byte file, the loop waits
                // for 700000 + 22 * 3 = 700066 bytes.
                long tempTotalLength = fileLength + HEAD_INFORMATIOM_SIZE * packetCount;

                int readLength = 0;
                byte[] readBuffer = new byte[307200]; // 定义接收缓冲区

                while (mRunning) {
                    // Completion requires the file length to match the expected total exactly.
                    if (tempTotalLength == RanddomAF.length()) {
                        Logcat.i(TAG, " 数据接收完成");
                        break;
                    } else {
                        // This read blocks; stop() closing the socket is what interrupts it from
                        // another thread.
                        readLength = inputStream.read(readBuffer);
                        if (readLength < 0) throw new IOException("server closed before the file ended");
                        RanddomAF.write(readBuffer, 0, readLength);
                        // mUpgradeInfo is the same object that download() stored, so the counter
                        // grows by each chunk, and the reassignment publishes it to UIThread.
                        upgradeInfo.setmTmpDownloadedSize(mUpgradeInfo.getmTmpDownloadedSize()
                                + readLength);
                        mUpgradeInfo = upgradeInfo;
                        System.out.println("当前接收长度：=" + readLength);
                        System.out.println("总接收长度：：=" + upgradeInfo.getmTmpDownloadedSize());
                    }
                }
                inputStream.close();// 关闭流
                RanddomAF.close();
                // 添加临时文件数据
                parseTempFileData(upgradeInfo, listener);

            } catch (FileNotFoundException e) {
                listener.downloadError(true);

                e.printStackTrace();
            } catch (IOException e) {
                // after stop() the closed socket fails the read: a cancel, not an error
                if (Thread.currentThread() == mDownloadThread) {
                    // Only the download thread reports an error, and only while the download was
                    // still meant to be running.
                    if (mRunning) listener.downloadError(true);
                    mRunning = false;
                }
                e.printStackTrace();
            } finally {
                closeQuietly(inputStream);
                closeQuietly(RanddomAF);
            }
            // Returns true whenever a client was present, even after a handled exception; the real
            // outcome goes through the listener.
            isSuccess = true;
        }
        return isSuccess;
    }

    /*
     * 添加临时文件数据
     */
    private synchronized void parseTempFileData(UpgradeEntity upgradeInfo,
            DownloadProgressListener listener) {

        FileOutputStream fos = null;
        FileInputStream tempIs = null;
        try {

            // 写入文件
            File apkfile = new File(upgradeInfo.getFilePath());// 写入的目的地
            // The target is opened in append mode, so an earlier non-empty file is deleted first
            // to keep old bytes out of the result.
            if (apkfile.exists() && apkfile.length() > 0) {
                apkfile.delete();

                apkfile = new File(upgradeInfo.getFilePath());
            }

            fos = new FileOutputStream(apkfile, true);
            File tempFile = new File(upgradeInfo.getFilePath() + ".dat");// 文件接收
            tempIs = new FileInputStream(tempFile);
            while (true) {
                // Expects the .dat file to hold back-to-back 306022-byte packets, the last
                // possibly shorter, so that each read starts at a header.
                byte[] buffer = new byte[PACKAGE_SIZE + HEAD_INFORMATIOM_SIZE];
                int len = tempIs.read(buffer);
                // End of file (-1) or a header-only chunk before the end marker counts as a
                // failure and removes both files.
                if (len <= HEAD_INFORMATIOM_SIZE) {

                    LogcatHelper.getInstance().logcat(TAG, "文件长度不够:" + len);
                    listener.downloadError(true);
                    deleteErrorFile(apkfile, tempFile);
                    break;
                } else {
                    // The byte at index 20 is a status code; any non-zero value aborts the
                    // assembly.
                    int tempIndex = buffer[HEAD_INFORMATIOM_SIZE - 2];
                    if (tempIndex != 0x00) {
                        // 取出错误代码
                        LogcatHelper.getInstance().logcat(TAG, "文件有错误;错误码:" + tempIndex);
                        listener.downloadError(true);
                        deleteErrorFile(apkfile, tempFile);
                        break;

                    }
                    UpdateUtils.writeFileData(buffer, fos);
                    // 界面显示
                    upgradeInfo.setDownloadedSize(apkfile.length());
                    mUpgradeInfo = upgradeInfo;

                    //判断文件结束标志：：
                    int tempPoint = buffer[HEAD_INFORMATIOM_SIZE -1];
                    if (tempPoint != 1) {
                        LogcatHelper.getInstance().logcat(TAG, "文件结束标志:" + tempIndex);
                    } else {
                        boolean isSuccess = UpdateUtils.checkFileMD5(upgradeInfo, apkfile);
                        LogcatHelper.getInstance().logcat(TAG, "MD5值校验:" + isSuccess);
                        if (isSuccess) {
                            listener.getDownloadProgress(100.00);
                            listener.downloadSuccess(true);
                            // The temporary file is deleted only after the MD5 matches, so the
                            // assembled file is the one kept.
                            UpdateUtils.deleteFile(tempFile);
                        } else {
                            deleteErrorFile(apkfile, tempFile);
                            listener.downloadError(true);
                        }

                        Logcat.i(TAG, "checkFileMD5" + String.valueOf(isSuccess));
                        break;
                    }
                }
            }
            LogcatHelper.getInstance().writeLogs();
            fos.close();
            tempIs.close();
            // Ending with stop() also lets UIThread exit on its next pass.
            stop();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            listener.downloadError(true);
            stop();
        } catch (IOException e) {
            e.printStackTrace();
            listener.downloadError(true);
            stop();
        } finally {
            closeQuietly(fos);
            closeQuietly(tempIs);
        }

    }

    /**
     * The streams are closed again in the finally blocks; closing an already-closed file stream
     * has no effect, so these second calls are harmless.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * 删除错误包
     */
    public void deleteErrorFile(File apkfile, File tmpFile) {
        UpdateUtils.deleteFile(apkfile);

        UpdateUtils.deleteFile(tmpFile);
    }

    /**
     * 停止下载,关闭Socket Channel
     */
    public boolean stop() {
        mRunning = false;
        isStopChecking = true;
        // 停止下载
        closeDownLoader(mDownloadTcpClient);
        return true;
    }

    /**
     * 关闭socket。如果tcpClient为空，不做处理
     */
    private void closeDownLoader(TcpClient tcpClient) {
        if (tcpClient != null) {
            tcpClient.close();
        }
    }

    /*
     * 刷新下载进度条
     */

    class UIThread extends Thread {

        @Override
        public void run() {
            super.run();
            Log.d(TAG, "启动刷新线程");
            while (!isStopChecking) {
                try {
                    UpdateUtils.refreshDownloadProgressBar(mUpgradeInfo, mListener);
                    if (!mRunning) {
                        isStopChecking = true;
                    }
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
