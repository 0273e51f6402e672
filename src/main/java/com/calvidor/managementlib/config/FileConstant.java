/*
 * Holds two relative path segments as string constants, each without any slash.
 */
package com.calvidor.managementlib.config;

public class FileConstant {
    /**
     * h5文件在内存卡中的路径
     */
    public static final String PATH_H5_RESOURCE     = "resource";

    /**
     * 设置中升级在内存卡中的路径
     */
    public static final String DIR_APP_DOWNLOAD = "AppDownLoad";
}
