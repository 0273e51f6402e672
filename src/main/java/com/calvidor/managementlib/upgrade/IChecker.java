package com.calvidor.managementlib.upgrade;

import java.util.Map;

/**
 * 检查功能的接口
 */
public interface IChecker {

	/**
	 * 启动升级信息检查功能。
	 * @param currentVersionInfo 当前版本升级信息
	 */
	public void check(Map<UpgradeKey, UpgradeEntity> currentVersionInfo);
	
}
