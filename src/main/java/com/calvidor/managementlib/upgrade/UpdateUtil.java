/*
 * Keeps upgrade records in local SQLite tables and provides version and APK helpers around them.
 * getUpgradeInfo and getUpgradeInfoList read upgrade rows and call getUpgradeConstraint to attach
 * each row's constraints. saveUpgradeInfos writes rows, but replaces a stored row only when the
 * incoming version compares higher under compareVersion. initLatestUpgradeInfo loads the mb_update
 * table into two maps the caller owns, one keyed by row ID and one by device and business type.
 * Each database method gets its helper from NetHospitalDBHelper and closes it in a finally block;
 * the other methods query the PackageManager or start install and uninstall screens.
 */
package com.calvidor.managementlib.upgrade;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.calvidor.managementlib.db.NetHospitalDBHelper;
import com.calvidor.managementlib.db.SQLiteHelper;
import com.calvidor.managementlib.log.LogConsts;
import com.calvidor.managementlib.log.Logcat;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateUtil {
	/**
	 * Log tag made of the shared prefix plus the simple class name, used by every Logcat call in
	 * this class.
	 */
	private final static String TAG = LogConsts.TAG_PREFIX + UpdateUtil.class.getSimpleName();

	/**
	 * 系统版本号格式
	 */
	public final static Pattern SYSTEM_VERSION_PATTERN = Pattern.compile("v[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+");
	/**
	 * 采集器版本号格式
	 */
	public final static Pattern COLLECTOR_VERSION_PATTERN = Pattern.compile("[0-9]+\\.[0-9]+\\.[0-9]+");

    /**
     * 初始化当前版本信息
     * @param context
     * @param currentVersionInfoForKey 当前版本信息
     * @param businesscode 业务类型
     * @param currentversioncode 当前版本号
     */
    public static void initCurrentVersionInfo(Context context, ConcurrentMap<UpgradeKey, UpgradeEntity> currentVersionInfoForKey, int businesscode, String currentversioncode) {
        // Only the map is checked; a null version string is stored as it is.
        if (currentVersionInfoForKey == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }

        UpgradeKey key = null;
        UpgradeEntity currentUpgrade = null;
        currentUpgrade = new UpgradeEntity();
        currentUpgrade.setDeviceType(0);
        currentUpgrade.setBusinessType(businesscode);

        currentUpgrade.setVersion(currentversioncode);

        // The key always uses device type 0, matching the entity, and put replaces any earlier
        // entry for the same business code, so calling twice with business code 3 keeps only the
        // second version.
        key = new UpgradeKey(0, businesscode);
        currentVersionInfoForKey.put(key, currentUpgrade);
    }

	/**
	 * 初始化设备、软件的最新版本信息
	 */
	public static void initLatestUpgradeInfo(Context context, ConcurrentMap<Integer, UpgradeEntity> latestUpgradeInfoForId, ConcurrentMap<UpgradeKey, UpgradeEntity> latestUpgradeInfoForKey) {
		// All three arguments are checked before any database work starts.
		if(context == null || latestUpgradeInfoForId == null || latestUpgradeInfoForKey == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}

		UpgradeKey key = null;
		// Rows come from mb_update with their constraints attached. The maps are not cleared
		// first, so entries from an earlier call stay unless a row with the same ID or key
		// overwrites them.
		for(UpgradeEntity upgrade : UpdateUtil.getUpgradeInfoList(context, "mb_update")) {
			// for Id
			latestUpgradeInfoForId.put(upgrade.getId(), upgrade);

			// for key
			key = new UpgradeKey(upgrade.getDeviceType(), upgrade.getBusinessType());
			// If two rows share a device and business type, both stay in the ID map, but only the
			// one read last survives under their shared key.
			latestUpgradeInfoForKey.put(key, upgrade);
		}
	}

	/**
	 * 获取升级信息
	 * @param context	
	 * @param tableName 表名
	 * @param deviceType 设备类型
	 * @param businessType 业务类型
	 * @return 升级信息
	 */
	public static UpgradeEntity getUpgradeInfo(Context context, String tableName, int deviceType, int businessType) {
		// 数据库操作帮助类
		SQLiteHelper dbHelper = NetHospitalDBHelper.getNetHospitalDBHelper(context);
		// The thirteen selected columns, from ID through Desc and enforceupgrade, are what
		// UpgradeEntity.readFromCursor is given, and the table name and both types are written
		// straight into the SQL text.
		String sql = null;
		Cursor cursor = null;
		UpgradeEntity upgradeInfo = null;

		// 构造sql并执行
		sql = new StringBuilder("select ")
		.append("ID, ")
		.append("DeviceType, ")
		.append("BusinessType, ")
		.append("Version, ")
		.append("Url, ")
		.append("Guid, ")
		.append("FileID, ")
		.append("FilePath, ")
		.append("FileSize, ")
		.append("DownloadedSize, ")
		.append("MD5, ")
		.append("Desc,enforceupgrade from ")
		.append(tableName)
		.append(" where DeviceType = ").append(deviceType)
		.append(" And BusinessType = ").append(businessType)
		.toString();

		try {
			cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);

			// 获取查询到的升级信息
			if(cursor != null && cursor.getCount() > 0) {
				// Every matching row is read, but each one overwrites the last, so when several
				// rows share the device and business type only the final one is returned.
				while(cursor.moveToNext()) {
					upgradeInfo = UpgradeEntity.readFromCursor(cursor);
					if(upgradeInfo != null) {
						// Constraints for the row's ID are attached; getUpgradeConstraint gives
						// null when there are none.
						upgradeInfo.setConstraints(getUpgradeConstraint(context, "mb_update_constraint", upgradeInfo.getId()));
					}
				}
			}
		} catch (Exception e) {
			// A failure is only logged. The method then returns null, or the last entity read
			// before the failure.
			Logcat.e(TAG, "Failed to get version: " + sql, e);
		} finally {
            if(cursor != null) {
                cursor.close();
            }
            // The helper is closed on every path, including after an exception.
            dbHelper.close();
		}

		// Null when no row matched.
		return upgradeInfo;
	}

	/**
	 * 从指定表中获取所有的升级信息
	 * @param context
	 * @param tableName 表名
	 * @return 所有的升级信息
	 */
	public static List<UpgradeEntity> getUpgradeInfoList(Context context, String tableName) {
		// 数据库操作帮助类
		SQLiteHelper dbHelper = NetHospitalDBHelper.getNetHospitalDBHelper(context);
		String sql = null;
		Cursor cursor = null;
		// Starts as an empty list and is never reassigned, so callers get an empty list, not null,
		// when the table is empty or the query fails.
		List<UpgradeEntity> upgradeInfoList = new ArrayList<UpgradeEntity>();
		UpgradeEntity upgrade = null;

		// 构造sql并执行
		sql = new StringBuilder("select ")
		.append("ID, ")
		.append("DeviceType, ")
		.append("BusinessType, ")
		.append("Version, ")
		.append("Url, ")
		.append("Guid, ")
		.append("FileID, ")
		.append("FilePath, ")
		.append("FileSize, ")
		.append("DownloadedSize, ")
		.append("MD5, ")
		.append("Desc,enforceupgrade from ")
		.append(tableName)
		.toString();

		try {
			// No where clause, so every row of the table is read.
			cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);

			// 获取查询到的升级信息
			if(cursor != null && cursor.getCount() > 0) {
				while(cursor.moveToNext()) {
					upgrade = UpgradeEntity.readFromCursor(cursor);
					if(upgrade != null) {
						// Rows from mb_update_latest, matched ignoring case, take constraints from
						// mb_update_constraint_latest; any other table name uses
						// mb_update_constraint.
						upgrade.setConstraints(UpdateUtil.getUpgradeConstraint(context,
                                "mb_update_latest".equalsIgnoreCase(tableName)?"mb_update_constraint_latest":"mb_update_constraint",
                                upgrade.getId()));
						upgradeInfoList.add(upgrade);
					}
				}
			}
		} catch (Exception e) {
			// A failure partway through is only logged, and the rows already added are still
			// returned.
			Logcat.e(TAG, "Failed to get the upgrade info.", e);
		} finally {
            if(cursor != null) {
                cursor.close();
            }
            dbHelper.close();
		}

		return upgradeInfoList;
	}


    /**
     * 从升级约束表中获取升级约束列表
     * @param context
     * @param tableName 表名
     * @param upgradeId 升级ID
     * @return 升级约束列表
     */
    public static List<UpgradeConstraint> getUpgradeConstraint(Context context, String tableName, int upgradeId) {
        // 数据库操作帮助类
        SQLiteHelper dbHelper = NetHospitalDBHelper.getNetHospitalDBHelper(context);
        String sql = null;
        Cursor cursor = null;
        // Stays null unless the query returns rows, so an upgrade with no constraints gets null
        // rather than an empty list.
        List<UpgradeConstraint> upgradeConstraints = null;
        UpgradeConstraint upgradeConstraint = null;

        // 构造sql并执行
        sql = new StringBuilder("select ")
                .append("UpgradeID, ")
                .append("ParentID, ")
                .append("ParentMaxVersion, ")
                .append("ParentMinVersion, ")
                .append("ChildID, ")
                .append("ChildMaxVersion, ")
                .append("ChildMinVersion from ")
                .append(tableName)
                .append(" where UpgradeID = ").append(upgradeId)
                .toString();
        try {
            cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);

            // 获取查询到的升级信息
            if(cursor != null && cursor.getCount() > 0) {
                upgradeConstraints = new ArrayList<UpgradeConstraint>();
                while(cursor.moveToNext()) {
                    // readFromCursor reads by column position, so the column order in the SELECT
                    // above has to stay as it is.
                    upgradeConstraint = UpgradeConstraint.readFromCursor(cursor);
                    if(upgradeConstraint != null) {
                        upgradeConstraints.add(upgradeConstraint);
                    }
                }
            }
        } catch (Exception e) {
            Logcat.e(TAG, "Failed to get UpgradeConstraint.", e);
            // On failure null is returned even if some constraints were already read.
            upgradeConstraints = null;
        } finally {
            if(cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }

        return upgradeConstraints;
    }

	/**
	 * 保存升级信息
	 * @param context
	 * @param tableName 表名
	 * @param upgradeInfos 升级信息
	 */
	public static void saveUpgradeInfos(Context context, String tableName, Collection<UpgradeEntity> upgradeInfos) {
		// Null or empty input is logged and ignored without opening the database.
		if(upgradeInfos == null || upgradeInfos.isEmpty()) {
			Logcat.d(TAG, "upgrade info is null or empty");
			return;
		}

		SQLiteHelper dbHelper = NetHospitalDBHelper.getNetHospitalDBHelper(context);
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			for(UpgradeEntity upgradeInfo : upgradeInfos) {
                // The stored row is looked up for each entity through getUpgradeInfo, which opens
                // and closes the helper on its own.
                UpgradeEntity oldUpgradeInfo = getUpgradeInfo(context, tableName, upgradeInfo.getDeviceType(), upgradeInfo.getBusinessType());
                // A write happens only when nothing is stored for the type pair or the incoming
                // version is strictly higher. For example, incoming 1.2.10 over stored 1.2.9
                // compares to 1 and is written, while an equal or lower version leaves the stored
                // row and its constraints as they are.
                if(oldUpgradeInfo == null
                        || UpdateUtil.compareVersion(upgradeInfo.getVersion(), oldUpgradeInfo.getVersion()) > 0) {
                    // 如果比数据库中存在的版本还高或者是新版本才更新Constraint表
                    String ct = ("mb_update_latest".equalsIgnoreCase(tableName))?"mb_update_constraint_latest":"mb_update_constraint";

                    // 如果存在旧的版本则删除该版本升级信息和升级信息约束
                    if(oldUpgradeInfo != null) {
                        // Deleting by the old ID removes the previous version's row and all its
                        // constraint rows before the new ones are written.
                        String[] whereArgs = {String.valueOf(oldUpgradeInfo.getId())};
                        db.delete(tableName, " ID = ? ", whereArgs);
                        db.delete(ct, " UpgradeID = ? ", whereArgs);
                    }
                    // 插入升级信息
                    db.replace(tableName, null, upgradeInfo.getContentValues());

                    // 插入新版本升级约束列表
                    List<UpgradeConstraint> constraints = upgradeInfo.getConstraints();
                    // Constraint rows are written exactly as the entity holds them; their
                    // UpgradeID values are not set from the entity here.
                    if(constraints != null && !constraints.isEmpty()) {
                        for(UpgradeConstraint uc : constraints) {
                            db.replace(ct, null, uc.getContentValues());
                        }
                    }
                }
			}
		} catch (Exception e) {
			// No transaction wraps the loop, so entities written before a failure stay saved and
			// later ones are skipped.
			Logcat.e(TAG, "failed to save upgrade info", e);
		} finally {
            dbHelper.close();
		}
	}

	/**
	 * 根据正则表达式的格式从版本号中获取系统版本号，如果versPattern为null，则返回原字符串
	 * @param versionCode 版本号全称
	 * @param versPattern 正则表达式
	 * @return 系统版本号
	 */
	public static String getSystemVersion(String versionCode, Pattern versPattern) {
		String systemVersion = versionCode;

		if(versPattern != null) {
			systemVersion = null;
			// A null versionCode throws here, while without a pattern a null is just returned.
			Matcher m = versPattern.matcher(versionCode);
			if(m.find()) {
				// An empty match, possible only with a caller pattern that can match nothing, also
				// gives null.
				if(!"".equals(m.group())) {
					systemVersion = m.group();
				}
			}
		} else {
			systemVersion = versionCode;
		}

		return systemVersion;
	}

	/**
	 * 比较版本大小，约定：
	 * 1、版本号以.分隔，从左到右有效地址增减
	 * 2、每段均表示整数，每段按照大小进行比较
	 * @param version1
	 * @param version2
	 * @return
	 * 		<0 	version1 < version2
	 *  	0	version1 = version2
	 *  	>0	version1 > version2
	 */
	public static int compareVersion(String version1, String version2) {
		int result = 0;

		// A null version ranks below any non-null one, and two nulls are equal.
		if(version1 == null && version2 == null) {
			result = 0;
		} else if(version1 == null) {
			result = -1;
		} else if(version2 == null) {
			result = 1;
		} else {
			String[] strs1 = version1.split("\\.");
			String[] strs2 = version2.split("\\.");
			int len1 = strs1.length;
			int len2 = strs2.length;
			int len = Math.min(len1, len2);
			int value1 = 0;
			int value2 = 0;

			// The difference in segment count is the default result, used only when every shared
			// segment is equal. For example, 1.2 against 1.2.0 gives 2 - 3 = -1, so the longer
			// version ranks higher even with a trailing zero.
			result = len1 - len2;
			for(int i = 0; i < len; i++) {
				// 非数字段按字符串整体比较
				try {
					// Segments are compared as integers, so 1.2.10 beats 1.2.9 by 10 - 9 = 1,
					// where comparing the strings would not.
					value1 = Integer.parseInt(strs1[i]);
					value2 = Integer.parseInt(strs2[i]);
				} catch (NumberFormatException e) {
					// If either segment fails to parse, value1 is marked so the check below
					// compares the whole strings ignoring case. For example, 1.a against 1.b gives
					// 'a' - 'b' = -1.
					value1 = Integer.MIN_VALUE;
				}
				if(value1 == Integer.MIN_VALUE || value2 == Integer.MIN_VALUE) {
					result = version1.compareToIgnoreCase(version2);
					break;
				} else if(value1 != value2) {
					// Only the sign matters to callers; the size is the segment difference.
					result = value1 - value2;
					break;
				}
			}
		}

		return result;
	}

    /**
     * 比较版本大小，约定：版本号形如v1.1.3.2，且每位的有效范围为000~999
     * @param version1
     * @param version2
     * @return 返回两个版本字符串的差值，如果version1>version2，则必定返回正数
     */
    @SuppressLint("DefaultLocale")
    public static long compareVersion2(String version1, String version2) {
        String[] strings1 = version1.toLowerCase().replace("v", "").split("\\.");
        String[] strings2 = version2.toLowerCase().replace("v", "").split("\\.");
        // Only the segments both strings have are weighed, so 1.2 against 1.2.5 returns 0.
        int len = Math.min(strings1.length, strings2.length);
        long v1 = 0;
        long v2 = 0;
        for (int i = 0; i < len; i++) {
            v1 += Integer.parseInt(strings1[i])*Math.pow(1000, len-1-i);
            v2 += Integer.parseInt(strings2[i])*Math.pow(1000, len-1-i);
        }
        return v1-v2;
    }

	/**
	 * 安装应用程序
	 * @param context
	 * @param apkFile apk文件
	 */
	public static void installApp(Context context, File apkFile) {
		// A null or non-apk file is rejected, with the path, or a note that the file is null, in
		// the message.
		if(!UpdateUtil.isApk(apkFile)) {
			throw new IllegalArgumentException("file is not an apk: " + (apkFile == null?"file is null.":apkFile.getAbsolutePath()));
		}
		Intent i = new Intent();
		// NEW_TASK lets the install screen start from a context that is not an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setAction(android.content.Intent.ACTION_VIEW);
		// A file URI with the package-archive MIME type routes the intent to the system installer.
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		context.startActivity(i);
	}

	/**
	 * 卸载应用程序
	 * @param context
	 * @param packageName 待卸载应用程序的包名
	 */
	public static void uninstallApp(Context context, String packageName) {
		// ACTION_DELETE on a package URI asks the system to show its uninstall prompt for that
		// package.
		Uri packageUrl = Uri.parse("package:" + packageName);
		Intent intent = new Intent(Intent.ACTION_DELETE, packageUrl);
		context.startActivity(intent);
	}

	/**
	 * 判断是否为Apk文件
	 * @param file 待判断的文件
	 * @return 文件是否为apk
	 */
	public static boolean isApk(File file) {
		boolean result = false;

		// Directories and missing files fail isFile.
		if(file != null && file.isFile()) {
			String filename = file.getName();
			// The text after the last dot is the extension, matched ignoring case, so update.APK
			// passes. With no dot, lastIndexOf gives -1 and the whole name is compared.
			String ext = filename.substring(filename.lastIndexOf(".") + 1, filename.length());
			if("apk".equalsIgnoreCase(ext)) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * 获取本应用的版本号，若获取失败，则返回-1
	 * @param context
	 * @return
	 */
	public static int getVersionCode(Context context) {
		// Stays -1 when this app's own package can't be found.
		int versionCode = -1;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Logcat.e(TAG, "get versionCode exception", e);
		}
		return versionCode;
	}

	/**
	 * 获取本应用的版本号名称，若获取失败，则返回空字符串
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logcat.e(TAG, "get versionName exception", e);
		}
		return versionName;
	}

	/**
	 * 获取apk包的信息
	 * @param context
	 * @param packName
	 * @return 返回包的安装信息，如果没有安装则返回null
	 */
	public static PackageInfo getPackageInfo(Context context, String packName) {
		// 获取packagemanager的实例
		final PackageManager packageManager = context.getApplicationContext().getPackageManager();
		PackageInfo pakinfo = null;

		try {
			// GET_ACTIVITIES also fills in the activities of the returned info.
			pakinfo = packageManager.getPackageInfo(packName,
					PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			Logcat.e(TAG, "packageName:" + packName, e);
		}

		return pakinfo;
	}

	/**
	 * 获取apk安装文件的versionCode
	 * @param context
	 * @param apkFile
	 * @return
	 */
	public static int getApkVersionCode(Context context, File apkFile) {
		// -1 is returned for a non-apk file, a path that can't be resolved, or an archive the
		// PackageManager can't parse.
		int versionCode = -1;

		if(UpdateUtil.isApk(apkFile)) {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = null;
			try {
				// getCanonicalPath can throw IOException, which is logged and leaves info null.
				info = pm.getPackageArchiveInfo(apkFile.getCanonicalPath(), PackageManager.GET_ACTIVITIES);
			} catch (IOException e) {
				Logcat.w(TAG, "", e);
			}

			if(info != null) {
				versionCode = info.versionCode;
			}
		}

		return versionCode;
	}

	/**
	 * 获取apk安装文件的versionName
	 * @param context
	 * @param apkFile
	 * @return
	 */
	public static String getApkVersionName(Context context, File apkFile) {
		// An empty string is returned in the same failure cases as getApkVersionCode.
		String versionName = "";

		if(UpdateUtil.isApk(apkFile)) {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = null;
			try {
				info = pm.getPackageArchiveInfo(apkFile.getCanonicalPath(), PackageManager.GET_ACTIVITIES);
			} catch (IOException e) {
				Logcat.w(TAG, "", e);
			}

			if(info != null) {
				versionName = info.versionName;
			}
		}

		return versionName;
	}

	/**
	 * 获取apk安装文件的packageInfo
	 * @param context
	 * @param apkFile
	 * @return
	 */
	public static PackageInfo getApkPackageInfo(Context context, File apkFile) {
		// Null is returned for a non-apk file or an archive that can't be read.
		PackageInfo info = null;

		if(UpdateUtil.isApk(apkFile)) {
			PackageManager pm = context.getPackageManager();
			try {
				info = pm.getPackageArchiveInfo(apkFile.getCanonicalPath(), PackageManager.GET_ACTIVITIES);
			} catch (IOException e) {
				Logcat.w(TAG, "", e);
			}
		}

		return info;
	}

    /**
     * Reads the application label from an APK file and returns an empty string for a bad path or
     * any failure. It uses reflection to parse the archive with PackageParser and get its
     * ApplicationInfo. It then builds a Resources object over the APK's own assets so the label
     * resource ID can be resolved.
     */
    public static String getApkLabelValue(Context ctx, String apkPath) {
        String appName = "";

        File apkFile = new File(apkPath);
        if (!UpdateUtil.isApk(apkFile)) {
            Logcat.w(TAG, "file path is not correct");
        } else {
            String PATH_PackageParser = "android.content.pm.PackageParser";
            String PATH_AssetManager = "android.content.res.AssetManager";
            try {
                // 反射得到pkgParserCls对象并实例化,有参数
                Class<?> pkgParserCls = Class.forName(PATH_PackageParser);
                Class<?>[] typeArgs = new Class[1];
                typeArgs[0] = String.class;
                Constructor<?> pkgParserCt = pkgParserCls
                        .getConstructor(typeArgs);
                Object[] valueArgs = new Object[1];
                valueArgs[0] = apkPath;
                Object pkgParser = pkgParserCt.newInstance(valueArgs);

                // 从pkgParserCls类得到ParsePackage方法
                // 这个是存于android。util这个包中的
                DisplayMetrics metrics = new DisplayMetrics();
                // Default display metrics are passed to parsePackage as its third argument.
                metrics.setToDefaults();

                typeArgs = new Class[4];
                typeArgs[0] = File.class;
                typeArgs[1] = String.class;
                typeArgs[2] = DisplayMetrics.class;
                typeArgs[3] = int.class;
                Method pkgParser_parsePackageMtd = pkgParserCls
                        .getDeclaredMethod("parsePackage", typeArgs);

                valueArgs = new Object[4];
                valueArgs[0] = new File(apkPath);
                valueArgs[1] = apkPath;
                valueArgs[2] = metrics;
                // A flags value of 0 passes no parse flags.
                valueArgs[3] = 0;
				Object pkgParserPkg = pkgParser_parsePackageMtd.invoke(
						pkgParser, valueArgs);

                // 应用程序信息包必须创建
                if (pkgParserPkg == null) {
                    return appName;
                }

				// applicationInfo is read as a declared field of the parsed package object.
				Field appInfoFld = pkgParserPkg.getClass().getDeclaredField(
								"applicationInfo");

                // 取出来的应用信息
				if (appInfoFld.get(pkgParserPkg) == null) {
                    return appName;
                }

				ApplicationInfo info = (ApplicationInfo) appInfoFld
						.get(pkgParserPkg);

                Class<?> assetMagCls = Class.forName(PATH_AssetManager);
                // A new AssetManager gets only this APK added as an asset path, so resource IDs
                // resolve against the APK rather than this app.
                Object assetMag = assetMagCls.newInstance();
                typeArgs = new Class[1];
                typeArgs[0] = String.class;
                Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod(
                        "addAssetPath", typeArgs);
                valueArgs = new Object[1];
                valueArgs[0] = apkPath;
                assetMag_addAssetPathMtd.invoke(assetMag, valueArgs);

                Resources res = ctx.getResources();
                typeArgs = new Class[3];
                typeArgs[0] = assetMag.getClass();
                // The constructor is looked up by the runtime classes of this app's metrics and
                // configuration, so the new Resources uses the same display settings.
                typeArgs[1] = res.getDisplayMetrics().getClass();
                typeArgs[2] = res.getConfiguration().getClass();

                // 更新资源配置
                Constructor<Resources> resCt = Resources.class
                        .getConstructor(typeArgs);

                valueArgs = new Object[3];
                valueArgs[0] = assetMag;
                valueArgs[1] = res.getDisplayMetrics();
                valueArgs[2] = res.getConfiguration();
                Resources res1 = resCt.newInstance(valueArgs);

                // 获取应用程序名称
                if (info != null) {
                    // A label given as a resource ID is resolved through the new Resources. With
                    // labelRes 0, the file name without its extension is used, so scanner.apk
                    // gives scanner.
                    if (info.labelRes != 0) {
                        appName = res1.getText(info.labelRes).toString();
                    } else {
                        String apkName = apkFile.getName();
                        appName = apkName.substring(0, apkName.lastIndexOf("."));
                    }
                }
            } catch (Exception e) {
                // Any reflection or resource failure is logged, and the empty name is returned.
                Logcat.e(TAG, "", e);
            }
        }

        return appName;
    }
}
