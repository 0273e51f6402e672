/*
 * Runs a sub-system's upgrade from one process-wide instance. It keeps three concurrent maps:
 * latest upgrade info by id, latest info by device/business key, and current versions by key.
 * These maps are reloaded from the database and reconciled with the files in the update directory.
 * Init must run first, because it builds the downloader and checker from server URLs. onLoading
 * then refreshes local state, asks the checker for newer versions, waits for its answer and posts
 * the result to a handler. updateSystem installs a downloaded APK only after checking its file,
 * its MD5 and its version, and it deletes the record on any failure.
 */
package com.calvidor.managementlib.upgrade;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.calvidor.managementlib.db.NetHospitalDBHelper;
import com.calvidor.managementlib.db.SQLiteHelper;
import com.calvidor.managementlib.log.LogConsts;
import com.calvidor.managementlib.log.Logcat;
import com.calvidor.managementlib.upgrade.checker.Checker;
import com.calvidor.managementlib.upgrade.downloader.Downloader;
import com.calvidor.managementlib.utils.MD5Util;
import com.calvidor.managementlib.utils.NethospitalConsts;
import com.calvidor.managementlib.utils.NethospitalUtil;
import com.calvidor.managementlib.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class UpdateManager {
	private final static String TAG = LogConsts.TAG_PREFIX + UpdateManager.class.getSimpleName();

	/**
	 * Message codes posted by onLoading: a newer version was found, or none was.
	 */
	public final static int UPDATE_NETHOSPITAL = 4097;
	public final static int NOT_UPDATE_NETHOSPITAL = 4098;

	/**
	 * Volatile so that the double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	private static volatile UpdateManager mSingleton = null;

	private Context mContext = null;

	private IChecker mChecker = null;
	private IDownloader mDownloader = null;
	private String mUpdateDirPath = null;

	/**
	 * Keyed by upgrade id; getUpgradeInfo reads it and deleteOldFiles uses its file paths to
	 * decide which files to keep.
	 */
	private ConcurrentMap<Integer, UpgradeEntity> mLatestUpgradeInfoForId = new ConcurrentHashMap<Integer, UpgradeEntity>();
	/**
	 * Keyed by device and business type; onLoading looks up key (0, mBusCode) here to decide
	 * whether an update exists.
	 */
	private ConcurrentMap<UpgradeKey, UpgradeEntity> mLatestUpgradeInfoForKey = new ConcurrentHashMap<UpgradeKey, UpgradeEntity>();
	/**
	 * Current installed versions; requestLatestInfo sends a copy to the checker, and updateSystem
	 * and checkLocalUpgradeInfo compare against it.
	 */
	private ConcurrentMap<UpgradeKey, UpgradeEntity> mCurrentVersionInfoForKey = new ConcurrentHashMap<UpgradeKey, UpgradeEntity>();

    /**
     * Static, so these values are shared by every instance; Init sets them and later loading steps
     * read them.
     */
    private static int mBusCode;
    private static String mBusName;
    private static String mVersion;
	
	protected UpdateManager(Context context) {
		mContext = context;
	}

	/**
	 * 获取唯一实例
	 */
	public static UpdateManager getInstance(Context context) {

		// The first check skips locking once the instance exists; the second check inside the lock
		// stops two threads from each creating one.
		if (mSingleton == null) {
			synchronized (UpdateManager.class) {
				if (mSingleton == null) {
					// The application context is stored so the long-lived singleton does not hold
					// the caller's Activity; a context passed on later calls is ignored.
					mSingleton = new UpdateManager(context.getApplicationContext());
				}
			}
		}
		return mSingleton;
	}

	/**************************************************** public *****************************************************/

    public void Init(int businesscode, String businessname,String version,int SubbizCode){
    	mBusCode = businesscode;
    	mBusName = businessname;
    	mVersion = version;

		// Without an SD card, mDownloader stays null, so download returns false and the Checker
		// receives a null downloader.
		if (Util.checkSDCard()) {
			// 实例化下载升级对象
			mUpdateDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
					+ "Nethospital.Update";
			// Creates the update directory if it is missing, so downloads and deleteOldFiles have
			// a place to work.
			new File(mUpdateDirPath).mkdirs();
			// 取下载地址
			String downloadUrl = NethospitalUtil.getUrl(mContext, NethospitalConsts.SUBBIZ_UPDATE_DOWNLOAD).replace(
					"/Services/rpcservice.ashx", "").replace("http://", "");

			if (!Util.isNullOrEmpty(downloadUrl) && downloadUrl.indexOf(":") > -1) {
				try {
					mDownloader = new Downloader(mContext, downloadUrl, mUpdateDirPath);
				} catch (Exception e) {
					// A failed construction is only logged and leaves mDownloader null.
					Logcat.e(TAG, "Failed to create Downloader. downloadUrl:" + downloadUrl, e);
				}
			}
		}
		
		// 实例化检查升级对象
		String checkUrl = NethospitalUtil.getUrl(mContext, NethospitalConsts.SUBBIZ_UPDATE_CHECK).replace(
				"/Services/rpcservice.ashx", "").replace("http://", "");

		// The same host:port check as for the downloader; if it fails, mChecker stays null and
		// onLoading returns without posting anything.
		if (!Util.isNullOrEmpty(checkUrl) && checkUrl.indexOf(":") > -1) {
			try {
				mChecker = new Checker(mContext, mBusCode,checkUrl, mDownloader,mBusName,mVersion,SubbizCode);
			} catch (Exception e) {
				Logcat.e(TAG, "Failed to create Checker. checkUrl:" + checkUrl, e);
			}
		}
    }
    
	/**
	 * 子系统启动升级项目时，先从后台获取最新信息，并加载获取最新升级信息 返回值说明：2个值，UPDATE_NETHOSPITAL（4097）：需要更新
	 * NOT_UPDATE_NETHOSPITAL （4098）：不需要更新
	 */
	public void onLoading(Handler handler) {
	
		// Local tables, maps and files are refreshed first, so the current versions sent to the
		// checker are up to date.
		init();
		// 向后台获取升级信息
		requestLatestInfo();
		// Spins without sleeping until the checker sets its flag; this blocks the calling thread.
		// The cast requires mChecker to be a Checker.
		while (mChecker != null) {
			// 获取到结果的情况
			if (((Checker) mChecker).isbLatestInfo()) {
				// 恢复到初始获取信息状态
				((Checker) mChecker).setbLatestInfo(false);
				// 加载获取最新升级信息
				loadLatestUpgradeInfo();
				// 更新最新升级信息
				initLatestUpgradeInfo();
				// Maps are rebuilt after loadLatestUpgradeInfo has moved the newly fetched rows.
				initCurUpgradeInfo();

				if (handler != null) {
					Message msg = Message.obtain();
					// Device type 0 with this business code; an entry here means a newer package
					// is recorded for this sub-system.
					UpgradeEntity entity = mLatestUpgradeInfoForKey.get(new UpgradeKey(0, mBusCode));

					if (entity != null) {
						msg.what = UPDATE_NETHOSPITAL;
						msg.obj = entity;
					} else {
						msg.what = NOT_UPDATE_NETHOSPITAL;
						msg.obj = null;
					}
					handler.sendMessage(msg);
				}
				break;
			} else {
				continue;
			}

		}
	}

	/**
	 * 获取升级信息
	 * 
	 * @param upgradeId
	 *            升级id
	 * @return 该系统组件的升级信息
	 */
	public UpgradeEntity getUpgradeInfo(int upgradeId) {
		// Returns null for an id that is not in the latest map.
		return mLatestUpgradeInfoForId.get(upgradeId);
	}

	/**
	 * 向后台查询升级信息
	 */
	public boolean requestLatestInfo() {
		boolean result = false;
		// Returns false when Init could not build a checker.
		if (mChecker == null) {
			return result;
		}

		/* copy的引用，防止主流程使用map时通讯线程对map进行删减 */
		Map<UpgradeKey, UpgradeEntity> currentVersionInfo = new HashMap<UpgradeKey, UpgradeEntity>(
				mCurrentVersionInfoForKey);

		// Gets a snapshot, so later clears of the live map don't change what the checker is
		// sending.
		mChecker.check(currentVersionInfo);

		// True only means the check was started, not that an update exists.
		return result = true;
	}

	/**
	 * 下载更新
	 * 
	 * @param upgradeInfo
	 *            升级信息
	 * @param handler
	 *            下载进度的回调
	 */
	public boolean download(UpgradeEntity upgradeInfo,Handler handler) {
		if (upgradeInfo != null && mDownloader != null) {
			return mDownloader.download(upgradeInfo,handler);
		}
		return false;
	}

	/**
	 * 停止下载
	 */
	public boolean stopDownload() {
		// False when no downloader exists or stopping fails.
		return (mDownloader != null && mDownloader.stop());
	}

	/**
	 * 进行系统更新
	 * 
	 * @param upgradeInfo
	 *            升级信息
	 */
	public boolean updateSystem(UpgradeEntity upgradeInfo) {
		boolean ret = false;
		// 校验文件
		File upgradeFile = getAndCheckUpgradeFile(upgradeInfo);
		// Each failed check deletes the file and its records, so a bad package is not retried from
		// disk.
		if (upgradeFile == null) {
			Logcat.w(TAG, "failed to check upgrade info.");
			deleteUpgradeInfo(upgradeInfo);
		} else if (!UpdateUtil.isApk(upgradeFile)) {
			Logcat.w(TAG, "file is not a apk.");
			deleteUpgradeInfo(upgradeInfo);
		} else {
			// 从apk中取得包信息
			PackageInfo pi = UpdateUtil.getApkPackageInfo(mContext, upgradeFile);
			if (pi == null) {
				Logcat.w(TAG, "failed to get package info:" + upgradeFile.getName());
				deleteUpgradeInfo(upgradeInfo);
				return ret;
			} else {
				Logcat.i(TAG, "new package name:" + pi.packageName + ", new version name:" + pi.versionName
						+ ", new version code:" + pi.versionCode);
			}

			// Same key shape as the current-version map, so the lookup finds the installed version
			// of this component.
			UpgradeKey key = new UpgradeKey(upgradeInfo.getDeviceType(), upgradeInfo.getBusinessType());
			// 取得当前版本信息
			UpgradeEntity currentInfo = mCurrentVersionInfoForKey.get(key);
			// Only a strictly positive comparison blocks the install; equal versions still go on
			// to install.
			if ((currentInfo != null)
					&& (UpdateUtil.compareVersion2(currentInfo.getVersion(), upgradeInfo.getVersion()) > 0)) {
				Logcat.w(TAG, "current version is newer:" + currentInfo.getVersion());
				deleteUpgradeInfo(upgradeInfo);
				return ret;
			} else {
				Logcat.i(TAG, "current version name:" + (currentInfo != null ? currentInfo.getVersion() : null));
				// Installation is handed to UpdateUtil, and true is returned without waiting for
				// the result.
				UpdateUtil.installApp(mContext, upgradeFile);
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Order matters: the tables are moved before the maps read them, the maps are filled before
	 * the reconciliation step, and old files are removed last, so only paths still in the id map
	 * survive.
	 */
	private void init() {
		loadLatestUpgradeInfo();
		initLatestUpgradeInfo();
		initCurUpgradeInfo();
		checkLocalUpgradeInfo();
		deleteOldFiles();
	}

	/**
	 * Rebuilds the maps and reconciles them, without touching the latest tables and without
	 * deleting files.
	 */
	public void refresh() {
		initLatestUpgradeInfo();
		initCurUpgradeInfo();
		checkLocalUpgradeInfo();
	}

	private void loadLatestUpgradeInfo() {
		// Rows from mb_update_latest are handed to saveUpgradeInfos for mb_update; the latest
		// tables are then emptied so they only hold the next check's results.
		UpdateUtil.saveUpgradeInfos(mContext, "mb_update",
				UpdateUtil.getUpgradeInfoList(mContext, "mb_update_latest"));
		SQLiteHelper dbHelper = NetHospitalDBHelper.getNetHospitalDBHelper(mContext);
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// 清除最新升级表数据
			db.delete("mb_update_latest", null, null);
			db.delete("mb_update_constraint_latest", null, null);
		} catch (Exception e) {
			Logcat.e(TAG, "loadLatestUpgradeInfo: failed to clear data in " + "mb_update_latest" + " and "
					+ "mb_update_constraint_latest", e);
		} finally {
			// The helper is closed even if the delete throws.
			dbHelper.close();
		}
	}

	private void initLatestUpgradeInfo() {
		// Both maps are cleared first, so entries removed from the database do not linger.
		mLatestUpgradeInfoForId.clear();
		mLatestUpgradeInfoForKey.clear();
		UpdateUtil.initLatestUpgradeInfo(mContext, mLatestUpgradeInfoForId, mLatestUpgradeInfoForKey);
	}

	private void initCurUpgradeInfo() {
		mCurrentVersionInfoForKey.clear();
		UpdateUtil.initCurrentVersionInfo(mContext, mCurrentVersionInfoForKey,mBusCode,mVersion);
	}

	private void checkLocalUpgradeInfo() {
		if ((mCurrentVersionInfoForKey == null) || (mLatestUpgradeInfoForId == null)
				|| (mLatestUpgradeInfoForKey == null)) {
			throw new NullPointerException("upgrade map is null.");
		}

		// Each installed component is matched with its latest record; components without a latest
		// record are skipped.
		for (Map.Entry<UpgradeKey, UpgradeEntity> entry : mCurrentVersionInfoForKey.entrySet()) {
			String curVersion = entry.getValue().getVersion();
			UpgradeKey curKey = entry.getKey();
			UpgradeEntity latestInfo = mLatestUpgradeInfoForKey.get(curKey);
			if (latestInfo == null) {
				continue;
			}

			File upgradeFile = new File(latestInfo.getFilePath());

			// 最新版本不高于当前版本时删除信息
			if (UpdateUtil.compareVersion2(latestInfo.getVersion(), curVersion) <= 0) {
				deleteUpgradeInfo(latestInfo);
				continue;
			}

			// 下载大小为0时删除旧的文件
			if ((latestInfo.getDownloadedSize() == 0) && upgradeFile.exists()) {
				upgradeFile.delete();
				continue;
			}

			// 下载大小不为0，而文件不存在时修改下载大小
			if ((latestInfo.getDownloadedSize() > 0) && !upgradeFile.exists()) {
				// The downloaded size is reset only in memory when the partial file is gone.
				latestInfo.setDownloadedSize(0);
			}
		}
	}

	private void deleteOldFiles() {
		if (mUpdateDirPath != null && Util.checkSDCard()) {
			File[] files = new File(mUpdateDirPath).listFiles();
			if (files != null && files.length > 0) {
				// 保存有效的文件路径
				List<String> list = new ArrayList<String>();
				for (UpgradeEntity upgradeInfo : mLatestUpgradeInfoForId.values()) {
					list.add(upgradeInfo.getFilePath());
				}
				for (File file : files) {
					// Any file in the update directory whose path no latest record claims is
					// deleted.
					if (!list.contains(file.getAbsolutePath())) {
						file.delete();
					}
				}
			}
		}
	}

	private File getAndCheckUpgradeFile(UpgradeEntity upgradeInfo) {
		File upgradeFile = null;

		if (upgradeInfo == null) { 
			Logcat.w(TAG, "upgrade info is null or empty.");
			return upgradeFile;
		}

		String filePath = upgradeInfo.getFilePath();
		// Returns null for a missing path, a missing file or an MD5 mismatch.
		if (Util.isNullOrEmpty(filePath)) {
			Logcat.w(TAG, "file path is null or empty.");
			return upgradeFile;
		}

		upgradeFile = new File(filePath);
		if (!upgradeFile.exists()) {
			Logcat.w(TAG, "file does not exist.");
			return null;
		}

		String fileMD5 = MD5Util.getMD5(upgradeFile);
		// The hash comparison ignores case, so upper- and lower-case hex digests both match.
		if (!fileMD5.equalsIgnoreCase(upgradeInfo.getMD5())) {
			Logcat.w(TAG, "MD5 is wrong.");
			return null;
		}

		return upgradeFile;
	}

	private void deleteUpgradeInfo(UpgradeEntity upgradeInfo) {
		if (upgradeInfo == null) {
			return;
		}

		// 删除本地文件
		String filePath = upgradeInfo.getFilePath();
		if (!Util.isNullOrEmpty(filePath)) {
			new File(filePath).delete();
		}

		// 删除内存及数据库中的记录
		int upgradeId = upgradeInfo.getId();
		UpgradeKey upgradeKey = new UpgradeKey(upgradeInfo.getDeviceType(), upgradeInfo.getBusinessType());
		// Both maps are updated; removing the entry from only one would leave the by-id and by-key
		// views out of step.
		mLatestUpgradeInfoForId.remove(upgradeId);
		mLatestUpgradeInfoForKey.remove(upgradeKey);

		SQLiteHelper dbHelper = NetHospitalDBHelper.getNetHospitalDBHelper(mContext);
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String[] whereArgs = { String.valueOf(upgradeId) };
			// Rows in both tables are deleted by the same id; a database error is only logged,
			// after the file and map entries are already gone.
			db.delete("mb_update", " ID = ? ", whereArgs);

			db.delete("mb_update_constraint", " UpgradeID = ? ", whereArgs);

		} catch (Exception e) {
			Logcat.e(TAG, "", e);
		} finally {
			dbHelper.close();
		}
	}
}
