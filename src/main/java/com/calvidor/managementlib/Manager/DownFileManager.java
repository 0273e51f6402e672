/*
 * Downloads one file for a caller. downFile builds an HttpDownloadHelper from the URL, the file
 * name and the folder, and calls its get with an 8 KB buffer. It then reports the outcome as its
 * return value and, when a Handler was given, as a message.
 */
package com.calvidor.managementlib.Manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calvidor.managementlib.httpdown.HttpDownload;
import com.calvidor.managementlib.httpdown.HttpDownloadHelper;
import com.calvidor.managementlib.log.LogConsts;
import com.calvidor.managementlib.log.Logcat;

import java.net.URL;

/**
 * 下载一个文件到 getFilesDir()/<folder>/<fileName>（folder为空时直接放在getFilesDir()下），
 * 用HTTP Range分段下载。downFile在调用线程上同步执行。
 */
public class DownFileManager {
    private static final String TAG = LogConsts.TAG_PREFIX + "DownFileManager";

    /**
     * 每段请求的字节数
     */
    private static final int BUFFER_SIZE = 8 * 1024;

    private Context mContext;
    private String mFileName;
    private String mFolder;
    private String mUrl;
    private Handler mHandler;
    private int mWhat;

    /**
     * @param context  上下文
     * @param fileName 保存的文件名
     * @param folder   getFilesDir()下的目录名，""表示不放入子目录
     * @param url      下载地址
     * @param handler  下载结束后通知的Handler，可为null
     * @param what     通知消息的what，obj为文件名，arg1为1表示成功、0表示失败
     */
    public DownFileManager(Context context, String fileName, String folder, String url, Handler handler, int what) {
        mContext = context;
        mFileName = fileName;
        // A null folder is stored as "", which puts the file directly under getFilesDir().
        mFolder = folder == null ? "" : folder;
        mUrl = url;
        mHandler = handler;
        mWhat = what;
    }

    /**
     * 下载文件
     *
     * @return 成功返回true
     */
    public boolean downFile() {
        boolean result = false;
        try {
            HttpDownloadHelper helper = new HttpDownloadHelper(new HttpDownload(new URL(mUrl)), 0, mFileName, mFolder, mContext);
            // A download with nothing to fetch counts as a failure and is logged.
            if (helper.hasMore()) {
                helper.get(new byte[BUFFER_SIZE]);
                result = true;
            } else {
                Logcat.e(TAG, "Failed to downFile, no content: " + mUrl);
            }
        } catch (Exception e) {
            Logcat.e(TAG, "Failed to downFile: " + mUrl, e);
        }
        // This runs after the try block, so the handler is told about failures and exceptions as
        // well as successes. The message is handled on the handler's own thread.
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(mWhat, result ? 1 : 0, 0, mFileName);
            mHandler.sendMessage(msg);
        }
        return result;
    }
}
