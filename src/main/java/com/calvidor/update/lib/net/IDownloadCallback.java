package com.calvidor.update.lib.net;

/**
 * 文件下载回调接口
 *
 */
public interface IDownloadCallback {

    /**
     * 下载进度获取
     * @param progress 下载进度
     */
    void onDownload(Double progress);

    /**
     * 下载失败回调
     */
    void onFailure();

    /**
     * 下载成功回调
     */
    void onSuccess();

}
