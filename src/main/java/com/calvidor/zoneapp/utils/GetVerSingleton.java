/*
 * Reads this app's version name and another package's version name and records them in the
 * "VersionManager" preferences file. The file handle is one static field, opened lazily by
 * whichever method runs first. saveCurrentVersion stores the named package's version under
 * "unInstallVersion". getVersionName, also reached through getCurrentVersion, stores this app's
 * version under "currentVersion" on every call. The single instance comes from a holder class.
 */
package com.calvidor.zoneapp.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.List;

@SuppressLint("InlinedApi")
public class GetVerSingleton {
	
	/**
	 * Shared by the instance methods and the static helpers. Its open mode is fixed by the first
	 * method that opens it: MODE_MULTI_PROCESS from the instance methods, MODE_PRIVATE from
	 * getVersionName.
	 */
	private static SharedPreferences versionManager = null;
	
	/**
	 * 获取卸载前（升级前）的版本号
	 * @param appPackageName
	 * @return 空字符串
	 */
	public String getUnInstallVersion(Context context, String appPackageName){
		if(versionManager == null){
			//xml文件共配置才能进行存取
			versionManager = context.getSharedPreferences("VersionManager", Context.MODE_MULTI_PROCESS);
		}
		return "";
	} 
	
	/**
	 * 存储当前版本号
	 * @param context
	 * @param appPackageName
	 */
	public void saveCurrentVersion(Context context, String appPackageName){
		if(versionManager == null){
			//xml文件共配置才能进行存取
			versionManager = context.getSharedPreferences("VersionManager", Context.MODE_MULTI_PROCESS);
		}
		//存储最新安装的版本号
		String currentVersion = getPageckageVersion(context, appPackageName);
		versionManager.edit().putString("unInstallVersion", currentVersion).commit();
	}
	/**
	 * 获取当前版本号
	 * @return
	 */
	public String getCurrentVersion(Context context){
		return getVersionName(context);
	}
	
	
	/**
	 * 私有化构造方法，实现做成单例模式
	 */
	private GetVerSingleton() {
		
	}
	/**
	 * 获取单例生成的实例
	 * @return
	 */
	public static GetVerSingleton getInstance(){
		return SingletonHolder.INSTANCE;
	}
	/**
	 * 调用内部类实现单例线程的安全
	 */
	private static class SingletonHolder{
		/**
		 * The JVM initializes SingletonHolder only on the first getInstance call, and class
		 * initialization runs once even under concurrent calls, so no lock is needed.
		 */
		private static final GetVerSingleton INSTANCE = new GetVerSingleton();
	}


	/**
	 * 获取指定应用程序的版本号，未安装时为"1.0.0.0"
	 * 
	 * @param appPackageName
	 * @return
	 */
	private static String getPageckageVersion(Context context, String appPackageName) {
		String versionName = "1.0.0.0";
		// 获取package manager的实例
		PackageManager packageManager = context.getPackageManager();
		// get all apps
		List<PackageInfo> list = packageManager.getInstalledPackages(0);

		for (int i = 0; i < list.size(); i++) {
			PackageInfo packageInfo = list.get(i);
			String packageName = packageInfo.packageName;

			if (packageName.equals(appPackageName)) {
				// 获取版本信息
				versionName = packageInfo.versionName;

				Log.i("versionName", "获取安装前（升级前）的版本号：" + versionName);

				break;
			}
		}

		return versionName;
	}
	
	/**
	 * 返回当前程序版本名
	 */
	public static String getVersionName(Context context) {
		if(versionManager == null){
			//xml文件共配置才能进行存取
			versionManager = context.getSharedPreferences("VersionManager", Context.MODE_PRIVATE);
		}
		String versionName = getPackageInfo(context).versionName;
		versionManager.edit().putString("currentVersion", versionName).commit();
		
		return versionName;
	}
	/**
	 * 返回当前程序版本代码
	 */
	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}
	/**
	 * 返回一个的PackageInfo，包含许多信息，其中有version
	 * 
	 * @param context
	 */
	private static PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;

		try {
			PackageManager pm = context.getPackageManager();
			// Any exception is printed and null is returned, so callers receive null in that case.
			pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return pi;
	 }
}
