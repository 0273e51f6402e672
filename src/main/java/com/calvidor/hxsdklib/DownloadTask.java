/*
 * An AsyncTask that downloads the URL given as the first execute argument into filePath, reports
 * progress through toasts and then opens the file. doInBackground streams the body in 1 KB reads,
 * publishing a percentage every so often, 100 at the end, or -1 on failure or missing storage.
 * onProgressUpdate runs on the UI thread and shows a success toast at 100 and a failure toast for
 * any negative value. onPostExecute starts the viewer intent from Tools.getFileIntent only when
 * downloadFailed is unset and the file exists.
 */
package com.calvidor.hxsdklib;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.calvidor.hxsdklib.applib.utils.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件的类
 */
public class DownloadTask extends AsyncTask<String, Integer, Void> {   //三个参数，第一个参数指定启动任务执行的输入参数，第二个参数用来指定后台任务执行的进度，第三个参数用来指定后台任务执行完成返回的结果类型

    private final String TAG = "DownloadTask";
    private int fileSize;
    private int downloadSize = 0;
    private boolean downloadFailed = false;
    // 文件保存在本地的名称
    private String fileName;
    // 文件保存在本地的路径
    private String filePath;
    private Context mContext = null;

    public DownloadTask(Context context, String fileName, String filePath) {
        mContext = context;
        this.fileName = fileName;
        this.filePath = filePath;
    }

    //第一个先执行
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    //执行第二个方法，说明执行异步任务
    @Override
    protected Void doInBackground(String... params) {
        // Without mounted external storage nothing is downloaded, and only -1 is published, which
        // shows the failure toast.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            HttpURLConnection urlConn = null;
            InputStream is = null;
            FileOutputStream os = null;
            try {
                // Calling execute with no argument throws ArrayIndexOutOfBoundsException here,
                // which the catch below turns into a reported failure.
                String fileUrl = params[0];
                URL url = new URL(fileUrl);
                urlConn = (HttpURLConnection) url
                        .openConnection();
                urlConn.setRequestMethod("GET");
                urlConn.setConnectTimeout(10000);
                urlConn.connect();

                // getContentLength returns -1 when the server sends no length, which makes every
                // progress value in the loop 0.
                fileSize = urlConn.getContentLength();
                is = urlConn.getInputStream();
                os = new FileOutputStream(Tools.createFile(filePath));
                byte[] buffer = new byte[1024];
                int len = 0;
                int progress = 0;
                int times = 0;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                    downloadSize += len;
                    // Worked example: 1024000 of 2048000 bytes gives (1024000 / 2048000) * 100 =
                    // 50; the int cast truncates, so 99.9 becomes 99.
                    progress = fileSize > 0 ? (int) (((double) downloadSize / (double) fileSize) * 100) : 0;
                    Log.i("tag", progress + "%");
                    // times counts loop passes. The first publish is on pass 130, then on every
                    // 129th pass after the reset; reaching exactly 100 also publishes.
                    if (times > 128) {
                        times = 0;
                        publishProgress(progress);//publishProgress（）方法来发出异步任务进度更新通知
                    } else if (progress == 100) {
                        times = 0;
                        publishProgress(progress);//publishProgress（）方法来发出异步任务进度更新通知
                    }
                    times++;
                }
                os.flush();
                os.close();
                is.close();
                urlConn.disconnect();
                // With an unknown length the loop never reaches 100, so completion is announced
                // here to trigger the success toast.
                if (fileSize <= 0) {
                    publishProgress(100);
                }
            } catch (Exception e) {
                // Setting this flag is what keeps onPostExecute from opening a partial file.
                downloadFailed = true;
                e.printStackTrace();
                publishProgress(-1);
            } finally {
                // These repeat closes release the stream and connection when an exception skipped
                // the ones in the try block; any error they throw is ignored.
                try {
                    if (os != null) os.close();
                } catch (Exception ignored) {
                }
                try {
                    if (is != null) is.close();
                } catch (Exception ignored) {
                }
                if (urlConn != null) urlConn.disconnect();
            }
        } else {
            publishProgress(-1);
        }
        return null;
    }

    //执行第三个方法
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        int progress = values[0];//先从后台任务进度层次换过来
        // A negative value comes from the missing-storage branch or a failed download.
        if (progress >= 0) {
            Log.i("tag", "已下载" + progress + "%");
            if (progress == 100) {
                Tools.DisplayToast(mContext, mContext.getResources()
                        .getString(R.string.the_file_download_success), true);
            }
        } else {
            Tools.DisplayToast(mContext, mContext.getResources()
                    .getString(R.string.no_SD_card_download_failed), false);
        }
    }

    //后台任务执行完成后打开下载的文件
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Runs on the UI thread and opens the file only when the download did not fail and something exists at filePath.
        File file = new File(filePath);
        if (!downloadFailed && file.exists()) {
            Intent it = Tools.getFileIntent(file);
            mContext.startActivity(it);
        }
    }
}
