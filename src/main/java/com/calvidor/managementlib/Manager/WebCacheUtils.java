/*
 * Static helpers for the H5 page cache: version comparison is passed straight to UpdateUtil, and
 * deletion hands a file or directory to Util's recursive delete.
 */
package com.calvidor.managementlib.Manager;

import com.calvidor.managementlib.upgrade.UpdateUtil;
import com.calvidor.managementlib.utils.Util;

import java.io.File;

/**
 * H5页面缓存用到的版本比较与文件删除（managementlib与hxsdklib的WebCacheManager共用）。
 */
public class WebCacheUtils {

    protected WebCacheUtils() {
    }

    /**
     * 比较版本号，如"1.10.0"与"1.9.5"
     *
     * @return 大于0表示version1较新，0表示相同，小于0表示version2较新
     */
    public static int compareVersion(String version1, String version2) {
        return UpdateUtil.compareVersion(version1, version2);
    }

    /**
     * 删除文件，或递归删除目录及其中所有内容
     */
    public static void deleteFile(File file) {
        // A null or already-missing path is skipped, so callers can pass a cache path without
        // checking it first.
        if (file != null && file.exists()) {
            Util.RecursionDeleteFile(file);
        }
    }
}
