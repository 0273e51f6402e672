/*
 * Holds the shared codes and strings of the upgrade module: message codes, character sets, the
 * names and identifiers of the check and download protocols, and the authentication values.
 * Checker uses PROTOCOL_VERSION_VALUE as the version byte of every package it sends. It encodes
 * and decodes the authentication exchange with CHARSET_NAME, and it accepts the server only when
 * the reply equals CHECK_RES_AUTH_VALUE, ignoring case.
 */
package com.calvidor.managementlib.upgrade;

public class UpgradeConsts {
    public static final String BTH_DEVICE_CURRENT_PERCENT = "CurrentPercent";
    public static final String BTH_DEVICE_CURRENT_POSITION = "CurrentPosition";

    public static final int MSG_BTH_DEVICE_SENT_SUCCEEDED = 100;
    public static final int MSG_BTH_DEVICE_SENT_FAILED = 101;

	public static final int MSG_REFRESH_DOWNLOAD_PACKAGE_PERCENT = 103;
	public static final int MSG_DOWNLOAD_PACKAGE_END = 104;
    public static final int RESTORE_DATA_ERROR = 400;
    public static final int RESTART_FINISH = 401;


	public static String UPGRADE_CLIENT_TYPE = "2";
	/**
	 * Checker uses this both to encode the authentication request and to decode the reply, so both
	 * sides of that exchange must use the same encoding.
	 */
	public static final String CHARSET_NAME = "GBK";
	public static final String XML_CHARSET_NAME = "UTF-8";
	public static final String BUSSINESS_CODE_SEPARATOR = "-";

	// 版本检测交互协议
	public static int PROTOCOL_VERSION_VALUE = 0x10;
	public static String PROTOCOL_VERSION_NAME = "1.0";
	public static String CHECK_PROTOCOL_NAME = "产品升级通用协议";

	public static String CHECK_REQ_AUTH_PROTOCOL_TYPE = "XYS001";
	public static String CHECK_RES_AUTH_PROTOCOL_TYPE = "XYS002";
	public static String CHECK_REQ_PROTOCOL_TYPE = "XYS003";
	public static String CHECK_RES_PROTOCOL_TYPE = "XYS004";

	public static String CHECK_REQ_PROTOCOL_CMD = "UpgradeRequest";
	public static String CHECK_RES_PROTOCOL_CMD = "UpgradeRespose";
	public static String CHECK_REQ_AUTH_PROTOCOL_CMD = "identityrequest";
	public static String CHECK_RES_AUTH_PROTOCOL_CMD = "identityrespose";

	// 文件下载交互协议
	public static int DOWNLOAD_TERMINAL_TYPE = 200;
	public static String DOWNLOAD_REQ_TASK_DESC = "GetFile";
	public static String DOWNLOAD_RES_TASK_DESC = "FileList";

	// 认证信息约定
	public static final String REQ_AUTH_KEY = "CJQ1*7-3";
	public static final String RES_AUTH_KEY = "WR*2+TW1";
	/**
	 * Sent as the data of the authentication request after encoding with CHARSET_NAME; its encoded
	 * byte count becomes the four-byte length field of that package.
	 */
	public static final String CHECK_REQ_AUTH_VALUE = "SXYS.WRU";
	public static final String CHECK_RES_AUTH_VALUE = "SXYS.SRV";
	public static final String DOWNLOAD_REQ_AUTH_VALUE = "SXYS.SRV";
	public static final String DOWNLOAD_RES_AUTH_VALUE = "SXYS.WRU";

	// 升级操作包名称(相对于工程)
	public static final String FILE_OPERATOR_PACKAGE_NAME = "upgrade";

    // 业务子系统的升级
    public static final String UPGRADE_SUB_SYSTEM_EERGE_SUFFIX = ".apk";
	// 老的关联包名
	public static final String PF_OLD_PACKAGE_NAME = "com.calvidor.mhub";

	public static final String CONFIG_KEY_NEED_CHECK_LOCAL_UPGRADE_APK = "NEED_CHECK_LOCAL_UPGRADE_APK";
}
