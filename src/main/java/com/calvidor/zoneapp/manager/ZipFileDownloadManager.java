/*
 * Downloads AppSettings_new.zip from the Downloads folder under a base URL into Path, then unpacks
 * it into filePath. A null or empty URL returns at once. The download and unzip run in callbacks,
 * and no result is reported back to the caller.
 */
package com.calvidor.zoneapp.manager;

import android.content.Context;
import android.util.Log;

import com.calvidor.managementlib.net.http.HttpRequestImpl;
import com.calvidor.managementlib.net.okhttp.callback.FileCallBack;
import com.calvidor.zoneapp.utils.ZipUtils;

import java.io.File;

import net.lingala.zip4j.exception.ZipException;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 类说明 : 下载zip包
 *
 */
public class ZipFileDownloadManager {
	
	public static void ZipFileDownload(Context mContext, String mUrl, String Path,final String filePath) {
		if (mUrl == null || "".equals(mUrl)) {
			return;
		}
		final String path = mUrl + "/Downloads/AppSettings_new.zip";
		// The suffix is fixed, so the last slash always comes before AppSettings_new.zip, which
		// becomes the saved file name.
		int start = path.lastIndexOf("/");  
		int end = path.length();
		if (start == -1 || (end <= start)) {
			return;
		}
		String fileName = path.substring(start + 1);
		HttpRequestImpl.getImpl(mContext).download(path, new FileCallBack(Path, fileName) {

			@Override
			public void onError(Call call, Exception e, int id) {
			}

			@Override
			public void inProgress(float progress, long total, int id) {
				super.inProgress(progress, total, id);
			}

			@Override
			public void onResponse(File response, int id) {
				Log.e("onResponse",response.getName());
				try {
					// Receives the downloaded file and the target directory; a ZipException is
					// printed and not reported.
					ZipUtils.unZipByBackground(response,filePath,"","",true);
				} catch (ZipException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onBefore(Request request, int id) {
				super.onBefore(request, id);
			}
		});
	}
}
