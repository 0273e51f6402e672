/*
 * Integer packet type codes, split into an update-check group and a download group. The two groups
 * reuse the codes 1 to 4, so a code read from a frame does not by itself say which group it
 * belongs to; 19 and 21 belong to neither group.
 */
package com.calvidor.update.lib.tcp;

public class PackageType {
    
    // 检测更新
    public final static int CHECK_AUTHENTICATION = 1;
    public final static int CHECK_AUTHENTICATION_ACK = 2;

    public final static int CHECK_UPDATE_REQ = 3;
    public final static int CHECK_UPDATE_REQ_ACK = 4;

    public final static int CHECK_HEARTBEAT = 5;

    // 下载升级包
    public final static int DOWNLOAD_AUTHENTICATION = 1;
    public final static int DOWNLOAD_AUTHENTICATION_ACK = 2;

    public final static int DOWNLOAD_TASK_REQ = 3;
    public final static int DOWNLOAD_TASK_REQ_ACK = 4;

    public final static int DOWNLOAD_DATA_REQ = 5;
    public final static int DOWNLOAD_DATA_REQ_ACK = 6;

    public final static int DOWNLOAD_HEARTBEAT = 7;
    
    // 新的检测更新和下载包类型
    public final static int NEW_CHECK_UPDATE_AND_DOWNLOAD = 19;
    // 新的下载包类型
    public final static int NEW_DOWNLOAD = 21;
}
