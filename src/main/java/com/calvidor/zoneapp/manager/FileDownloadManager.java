/*
 * Downloads a list of zipped resources one at a time, unpacks each into a web cache directory, and
 * shows progress in a dialog. The constructor resolves both directories and shows the dialog at
 * once. fileDownload then drives a chain: doFileDownload fetches the head URL, and its response
 * handler unzips the file. doNextFileDownload drops the head and calls fileDownload again, until
 * the list is empty and the callback gets onFileDownFinished. A download or unzip error stops the
 * chain, dismisses the dialog and reports onFileDownFailed.
 */
package com.calvidor.zoneapp.manager;

import android.content.Context;
import android.os.Environment;

import com.calvidor.managementlib.net.http.HttpRequestImpl;
import com.calvidor.managementlib.net.okhttp.callback.FileCallBack;
import com.calvidor.zoneapp.interfaces.FileDownFinishedCallBack;
import com.calvidor.zoneapp.utils.ZipUtils;
import com.calvidor.zoneapp.view.dialog.DownLoadDialog;

import java.io.File;
import java.util.ArrayList;

import net.lingala.zip4j.exception.ZipException;

import okhttp3.Call;
import okhttp3.Request;

public class FileDownloadManager {

    private Context context;
    /**
     * The caller's list is used directly and emptied from the front as each file is processed, so
     * the caller sees it shrink.
     */
    private ArrayList<String> resourceUrls;
    /**
     * Directory where downloaded archives are written before unzipping.
     */
    private String downloadPath;
    /**
     * Directory that archives are extracted into.
     */
    private String destPath;
    private static final String DIR_APP_DOWNLOAD="AppDownLoad";//app下载文件夹名称
    private static final String DIR_APP_WEBCACHE="AppWebCache";//web资源缓存文件夹名称
    private DownLoadDialog mDownloadDialog;

    public FileDownloadManager(Context context, ArrayList<String> resourceUrls){
        this.context=context;
        this.resourceUrls=resourceUrls;
        this.downloadPath=getDownloadPath();
        this.destPath=getCachePath();
        this.mDownloadDialog=new DownLoadDialog(context);
        // The dialog is visible from construction; only the finish and failure paths of the chain
        // dismiss it, so fileDownload must be called.
        mDownloadDialog.show();
    }

    /**
     * 依次下载并解压资源列表中的文件
     */
    public void fileDownload( FileDownFinishedCallBack callBack){
        // A null or empty list finishes immediately, and this is also how the chain ends after the
        // last file.
        if (resourceUrls!=null&&resourceUrls.size()>0){
            doFileDownload(callBack);
        }else {
            mDownloadDialog.dismiss();
            if (callBack!=null)callBack.onFileDownFinished();
        }
    }

    private void doNextFileDownload(FileDownFinishedCallBack callBack){
        // The head is removed only after its unzip succeeds, so on failure the failed URL stays at
        // index 0.
        resourceUrls.remove(0);
        fileDownload(callBack);
    }

    private void doFileDownload(final FileDownFinishedCallBack callBack){
        String path=downloadPath;
        String url = resourceUrls.get(0);
        String name = url.substring(url.lastIndexOf("/"));
        HttpRequestImpl.getImpl(context).download(url, new FileCallBack(path,name) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Cancels the call and ends the chain; later URLs are not attempted.
                call.cancel();
                mDownloadDialog.dismiss();
                if (callBack!=null)callBack.onFileDownFailed();
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                mDownloadDialog.setTitle("正在更新资源...");
                mDownloadDialog.updateProgress(0);
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                super.inProgress(progress, total, id);
                // Progress is scaled from a fraction to a percent, so 0.42 shows 42.
                mDownloadDialog.updateProgress((int) (100 * progress));
            }

            @Override
            public void onResponse(File response, int id) {
                mDownloadDialog.setTitle("正在解压资源...");
                try {
                    ZipUtils.unZip(response,destPath,"","",true);
                    // The next download is started from inside this response handler, which keeps
                    // the files strictly sequential.
                    doNextFileDownload(callBack);
                } catch (ZipException e) {
                    e.printStackTrace();
                    mDownloadDialog.dismiss();
                    if (callBack!=null)callBack.onFileDownFailed();
                }
            }
        });
    }
    /**
     * 获取Web资源缓存目录.
     */
    private String getCachePath(){
        // Prefers <external files dir>/AppWebCache when storage is mounted and that dir exists;
        // otherwise it falls back to the app's private getDir directory, which Android names with
        // an "app_" prefix.
        String path = "";
        if(Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)){
            if(context.getExternalFilesDir(null)!=null){
                path = context.getExternalFilesDir(null).getPath() + File.separator +DIR_APP_WEBCACHE;
        }else {
                path =context.getDir(DIR_APP_WEBCACHE, Context.MODE_PRIVATE).getPath();
            }
        }else {
            path=context.getDir(DIR_APP_WEBCACHE,Context.MODE_PRIVATE).getPath();}
        return path;
    }

    /**
     * Same choice as getCachePath, but for the AppDownLoad directory that holds the raw archives.
     */
    private String getDownloadPath(){
        String path = "";
        if(Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)){
            if(context.getExternalFilesDir(null)!=null){
                path =  context.getExternalFilesDir(null).getPath() + File.separator +DIR_APP_DOWNLOAD;
            }else {
                path  =context.getDir(DIR_APP_DOWNLOAD,Context.MODE_PRIVATE).getPath();
            }
        }else {
            path =context.getDir(DIR_APP_DOWNLOAD,Context.MODE_PRIVATE).getPath();}
        return path;
    }
}
