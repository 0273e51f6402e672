package com.calvidor.managementlib.upgrade;

import android.os.Handler;

import java.util.List;

public interface IDownloader {

	/**
	 * 获取更新包信息
	 * @param updateList 需要更新的升级包
	 */
	public void getUpgradePackageInfo(List<UpgradeEntity> updateList);

	/**
	 * 下载升级包
	 * @param upgradeInfo 升级包信息
	 * @param handler 下载进度的回调
	 */
	public boolean download(UpgradeEntity upgradeInfo,Handler handler);

	/**
	 * 停止所有下载
	 */
	public boolean stop();
}
