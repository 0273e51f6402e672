package com.calvidor.update.lib.consts;

/**
 * <p>Description:constants for upgrade</p>
 *
 */
public class UpgradeConsts
{
	/**
	 * This has the same value as MHubConsts.WEB_ADDRESS_SUFFIX, but it is a separate constant.
	 * Changing one leaves the other alone.
	 */
	public static final String WEB_ADDRESS_SUFFIX = "/services/rpcservice.ashx";
	public static final String REQ_AUTH_KEY = "REQ_AUTH_KEY_PLACEHOLDER";//! the AuthKey of RequestHeader
	public static final String RES_AUTH_KEY = "RES_AUTH_KEY_PLACEHOLDER";//! the AuthKey of ResponseHeader
	public static final int SUCCEED_CODE = 10000;
	public static final int ERROR_CODE = 10001;
	/**
	 * The auth values mirror each other: a check request sends SXYS.WRU and expects SXYS.SRV,
	 * while a download reverses the pair.
	 */
	public static final String CHECK_REQ_AUTH_VALUE = "SXYS.WRU";
	public static final String CHECK_RES_AUTH_VALUE = "SXYS.SRV";
	public static final String DOWNLOAD_REQ_AUTH_VALUE = "SXYS.SRV";
	public static final String DOWNLOAD_RES_AUTH_VALUE = "SXYS.WRU";
	/**
	 * These two are not final and can be changed at runtime. The client type is the string "2",
	 * not an int.
	 */
	public static String UPGRADE_CLIENT_TYPE = "2";//! the type of upgrade client
	public static int PROTOCOL_VERSION_VALUE = 16;//! the ProtocolVerion of upgrade client
	public static final int UPGRADE_CODE = 10002;
	public static final int MSG_DOWNLOAD_PACKAGE_ERROR = 2001;
	public static final int MSG_REFRESH_DOWNLOAD_PACKAGE_PERCENT = 103;
	public static final int MSG_DOWNLOAD_PACKAGE_END = 104;
}
