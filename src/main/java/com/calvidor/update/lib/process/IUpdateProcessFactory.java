package com.calvidor.update.lib.process;

import android.content.Context;

import com.calvidor.update.lib.IUpdateNotifier;
import com.calvidor.update.lib.bean.UpgradeData;
import com.calvidor.update.lib.bean.UpgradeEntity;

/**
 * 更新流程工厂类
 */
public interface IUpdateProcessFactory {
    /**
     * 创建更新流程对象
     * @param context   上下文
     * @param upgradeData  上传参数
     * @param upgradeEntity 更新数据实体类
     * @param updateNotifier 更新通知类
     * @return 更新流程对象
     */
    UpdateProcess createUpdateProcess(Context context, UpgradeData upgradeData,
                                      UpgradeEntity upgradeEntity, IUpdateNotifier updateNotifier);
}
