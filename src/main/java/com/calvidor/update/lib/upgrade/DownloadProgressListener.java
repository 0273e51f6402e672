/*
 * Callbacks through which DownLoader reports progress and its final success or error.
 */
package com.calvidor.update.lib.upgrade;

/**
 * 下载监听
 * 
 */
public interface DownloadProgressListener {
	public void getDownloadProgress(Double downloadProgress);

	public void downloadSuccess(boolean success);

	public void downloadError(boolean error);
}
