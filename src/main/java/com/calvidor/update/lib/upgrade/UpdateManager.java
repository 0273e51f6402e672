/*
 * Keeps one shared manager that owns the application context and a download folder under external
 * storage, and hands update work to helper objects. Callers get it through getInstance first;
 * checkUpgradeInformation then passes the installed app data to a Checker, and download builds a
 * fresh DownLoader for each call, sets up the request from the entity's saved progress and starts
 * the transfer. stopDownload stops the last downloader and clears the shared instance, so the next
 * getInstance builds a new manager.
 */
package com.calvidor.update.lib.upgrade;

import android.content.Context;
import android.os.Environment;

import com.calvidor.update.lib.bean.UpgradeData;
import com.calvidor.update.lib.bean.UpgradeEntity;
import com.calvidor.update.lib.consts.UpgradeConsts;
import com.calvidor.update.lib.log.Logcat;
import com.calvidor.update.lib.tcp.PackageType;
import com.calvidor.update.lib.utils.UpdateUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * APP更新管理类\n
 * 采用单例模式创建更新管理类对象
 */
public class UpdateManager {
    private static final String TAG = "UpdateManager2";
    //Updet管理员单例
    private static volatile UpdateManager mSingleton = null;
    //Application上下文
    private Context mContext;
    /**
     * Sub-path under external storage, kept so the folder can be resolved again later if storage
     * was missing at construction.
     */
    private String path;
    //更新下载器
    private DownLoader mDownloader = null;
    //本地APP更新文件存储文件夹
    private String mUpdateDirPath = null;

    private UpdateManager(Context context, String downloadFilePath) {
        path = downloadFilePath;
        mContext = context;
        checkUpdateDirPath(downloadFilePath);
    }

  private void checkUpdateDirPath(String downloadFilePath) {
      // 检查SDCard状态
    if (UpdateUtils.checkSDCard()) {
        //如果SDCard存在
        mUpdateDirPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + downloadFilePath;
        // Creates the folder and any missing parents; the result is not checked.
        new File(mUpdateDirPath).mkdirs();
    }
}

	/**
	 * 获取UpdateManager单例，和初始化。
	 */
	 public static UpdateManager getInstance(Context context,String downloadFilePath) {
		 // Double-checked locking; the volatile field makes sure other threads see a fully built
		 // instance. Once it exists, later arguments are ignored.
		 if(mSingleton == null) {
			 synchronized(UpdateManager.class) {
				 if(mSingleton == null) {
					 // Keeps the application context rather than the caller's context.
					 mSingleton = new UpdateManager(context.getApplicationContext(), downloadFilePath);
				 }
			 }
		 }
	return mSingleton;
}

/**
 * 检查更新信息，并将检查Check结果作为返回参数\n
 * @param upgradeDatas是本地所有安装的APP具体的更新数据。具体的更新数据需要提供给检测服务器用于检测是否版本更新。
 * @param checkUrl是检测的URL。
 * @param downloadUrl下载URL。
 * @return 最新的升级信息数据。
 */
public List<UpgradeEntity> checkUpgradeInformation( ArrayList<UpgradeData> upgradeDatas,String checkUrl,String downloadUrl) throws UnsupportedEncodingException, JSONException {
	Checker checker = new Checker(mContext, mUpdateDirPath);
	return checker.startChecker(upgradeDatas, checkUrl,downloadUrl);
}

	/**
	 * 启动下载工作
     * @param reqData 要下载程序基本信息
	 * @param listener 下载时的进度回调
	 * @param downloadUrl 下载地址
	 * @return true下载成功\n
	 *         false下载失败
	 */
	public boolean download(UpgradeEntity reqData, DownloadProgressListener listener, String downloadUrl) {
        downloadUrl= UpdateUtils.formatUrl(downloadUrl);

        // Storage may have been missing when the manager was built, so the folder is resolved
        // again here.
        if(mUpdateDirPath==null){
            checkUpdateDirPath(path);
        }

		// Reset first so a failed creation below leaves null, not the downloader from an earlier
		// call.
		mDownloader = null;
		// Accepts only non-empty URLs that contain a colon, as a scheme such as "http:" supplies.
		if(!UpdateUtils.isNullOrEmpty(downloadUrl) && (downloadUrl.indexOf(":") > -1)) {
			try {
				mDownloader = new DownLoader(mContext, downloadUrl, mUpdateDirPath);
			}catch(Exception e) {
				Logcat.e(TAG, "Failed to create Downloader. downloadUrl:" + downloadUrl);
			}
		}

		//调用下载
		boolean isStart = false;
		// Returns false when the entity is null or the downloader could not be created.
		if(reqData != null && mDownloader != null) {

            //获取程序本地下载进度
            UpgradeEntity requsetUpgradeEntity=UpdateUtils.initRequsetData(reqData);
            // The bytes already saved locally become the offset sent in the request, so an
            // interrupted download can continue from there.
            long tmpSize = UpdateUtils.getRealSize(requsetUpgradeEntity.getmTmpDownloadedSize());
            String requestData = UpdateUtils.getDownLoadFileData(requsetUpgradeEntity.getGuid(),requsetUpgradeEntity.getFileId(),tmpSize);
            System.out.println("下载文件请求：："+requestData);
			isStart = mDownloader.download(requsetUpgradeEntity, listener, PackageType.NEW_DOWNLOAD, UpgradeConsts.PROTOCOL_VERSION_VALUE, requestData);

		}
		return isStart;
	}

	/**
	 * 停止更新动作
	 * @return 结束成功（true）或者失败（false）
	 */
	public boolean stopDownload() {
		mSingleton = null;
		// Returns false when no download has been started.
		return (mDownloader == null) ? false : mDownloader.stop();
	}
	/**
	 * 销毁此更新框架
	 */

	public static void destroyStaticField() {
		mSingleton = null;
	}

}
