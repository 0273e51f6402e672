/*
 * Downloads a URL into a local file on a background thread and reports the result as toasts on the
 * UI thread. doInBackground streams the response to filePath only while external storage is
 * mounted, publishing percentages, or -1 on any failure. onProgressUpdate turns 100 into a success
 * toast and -1 into a failure toast before onPostExecute acts on the file.
 */
package com.calvidor.zoneapp.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.calvidor.managementlib.utils.FileUtil;
import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.manager.NetAudioRecorderManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * 执行下载任务
 *
 */
public class DownloadTask extends AsyncTask<String, Integer, Void> {

		private final String TAG = "DownloadTask";
		private int downloadSize = 0;// 已经下载的大小
		private int fileSize;
		private String fileName;
		private String filePath;
		private NetAudioRecorderManager mNetAudioRecorderManager;
		private Activity mContext = null;
		/**
		 * Only the catch in doInBackground sets this; onPostExecute then returns without playing
		 * or opening anything.
		 */
		private boolean downloadFailed = false;


		/**
		 * Downloads params[0] into filePath; when the task ends without a download error, a voice file (filePath in the voice
		 * folder) is played through NetAudioRecorderManager, any other file that arrived is opened.
		 */
		public DownloadTask(Activity context, String fileName, String filePath) {
			super();
			this.mContext = context;
			this.fileName = fileName;
			this.filePath = filePath;
             mNetAudioRecorderManager = new NetAudioRecorderManager(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
		
			// 如果SD卡是在工作的

			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				HttpURLConnection connection = null;
				InputStream inputStream = null;
				FileOutputStream outputStream = null;

				try {
					
					String fileUrl = params[0];
					// 创建文件的url
					URL url = new URL(fileUrl);

					// 打开文件的连接
					connection = (HttpURLConnection) url
							.openConnection();
					// 设置请求方式为get
					connection.setRequestMethod("GET");
					// 设置请求的超时时间
					connection.setConnectTimeout(10 * 1000);
					connection.connect();

					// 获取文件的大小
					fileSize = connection.getContentLength();

					// 获取文件的输入流
					inputStream = connection.getInputStream();

					// 创建文件的输出流
					outputStream = new FileOutputStream(
							FileUtil.createFile(filePath));

					
					int count = 0;
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = inputStream.read(buffer)) != -1) {

						// 写入缓冲区
						outputStream.write(buffer, 0, len);
						
						// 统计已经下载的进度
						downloadSize += len;
						// 计算已经下载的百分比
						int progress = fileSize > 0 ? (int) (downloadSize * 100.0 / fileSize) : 0;

						Log.i("tag", progress + "%");
						// 更新已经下载的进度
						if (count>128||progress==100) {
							count = 0;
							publishProgress(progress);
						}
						count++;
					}

					outputStream.flush();
					// 关闭文件输出流及文件输入流
					outputStream.close();
					inputStream.close();

					// 关闭连接，释放资源
					connection.disconnect();
					// With an unknown length, progress stays 0 during the loop, so 100 is
					// published here to trigger the success toast.
					if (fileSize <= 0) {
						publishProgress(100);
					}

				} catch (Exception e) {

					e.printStackTrace();
					downloadFailed = true;
					// -1 covers both an exception here and unmounted storage below, and both show
					// the same toast.
					publishProgress(-1);
				} finally {
					// Runs on every path, so the streams and the connection are also released when
					// an exception interrupts the transfer.
					closeQuietly(outputStream);
					closeQuietly(inputStream);
					if (connection != null) {
						connection.disconnect();
					}
				}

			} else {

				publishProgress(-1);
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			int progress = values[0];
			if (progress >= 0) {
				Log.i("tag", "已下载" + progress + "%");

				// 文件下载完成
				if (progress == 100) {
					ToastUtil.DisplayToast(mContext,
							mContext.getResources().getString(R.string.the_file_download_success), true);
				}
			} else {

				ToastUtil.DisplayToast(mContext,
						mContext.getResources().getString(R.string.no_SD_card_download_failed), false);
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (downloadFailed) {
				return;
			}
			// File.equals compares paths, so the voice branch is taken only when filePath is
			// exactly the voice-folder path for fileName.
			if (new File(filePath).equals(new File(FileUtil.getAmrPath(fileName)))) {
				mNetAudioRecorderManager.playRecorderTools(fileName);
			} else if (new File(filePath).exists()) {
				mContext.startActivity(FileUtil.getFileIntent(new File(filePath)));
			}
		}

		private static void closeQuietly(Closeable closeable) {
			if (closeable != null) {
				try {
					closeable.close();
				} catch (IOException ignored) {
				}
			}
		}
}
