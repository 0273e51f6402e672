package com.calvidor.update.lib.net;

import com.calvidor.update.lib.bean.UpgradeEntity;

/**
 * 网络请求接口
 *
 */
public interface INetRequest {

    /**
     * 请求更新信息
     * @param requestCallback 请求回调
     */
    void requestUpdateInfo(IRequestCallback requestCallback);

    /**
     * 文件下载请求
     * @param entity 更新文件信息
     * @param callback 请求回调
     */
    void downloadFile(UpgradeEntity entity, IDownloadCallback callback);

    /**
     * Stops a download that was started through downloadFile.
     */
    void stopDownload();

}
