package com.calvidor.update.lib.net;

import com.calvidor.update.lib.bean.UpgradeEntity;

/**
 * 接口请求回调
 *
 */
public interface IRequestCallback {

    /**
     * 请求回调
     * @param entity 下载文件信息
     */
    void onResponse(UpgradeEntity entity);

}
