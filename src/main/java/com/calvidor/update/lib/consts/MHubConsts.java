/*
 * Collects shared constants: intent action strings, parts of the RPC service address, message
 * codes, sub-business IDs, backup and upgrade directory names, gender codes and organization keys.
 */
package com.calvidor.update.lib.consts;

/**
 * <p>Description: define the constants which would be used in this project </p>
 *
 */
public final class MHubConsts{


    public static final String LOGIN_ACTION_NAME = "com.calvidor.mhub2.intent.action.LOGIN";
    /**
     * Not final, so any code can reassign this action string at runtime, and later readers then
     * see the new value.
     */
    public static String RPC_SERVICE_ACTION_NAME = "com.calvidor.mhub.rpc.service.action";
    public static final byte DATATYPE_XYS_NETWORK = 0;
    public static final String MAIN_SERVER_ADDRESS = "http://";
    /**
     * Has the same value as UpgradeConsts.WEB_ADDRESS_SUFFIX, but changing one does not change the
     * other.
     */
    public static final String WEB_ADDRESS_SUFFIX = "/services/rpcservice.ashx";
    public static final int MSG_EXIT_SUB_SYSTEM = 9000;
    public static final int BTH_COUNT_OVERFLEW = 9001;
    public static final int SUBBIZ_VIRTUAL = 10;        /**< 虚拟子业务 */
    /**
     * Shares the value 10 with SUBBIZ_VIRTUAL, so a comparison against 10 matches both.
     */
    public static final int SUBBIZ_MONITOR = 10;
    public static final int SUBBIZ_UPDATE_CHECK = 100;
    public static final int SUBBIZ_UPDATE_DOWNLOAD = 101;
    public static final int SUBBIZ_ADMIN = 102;
    public static final String DB_BACKUP_DIR_NAME = "MHub.Backup";
    public static final String UPGRADE_DIR_NAME = "MHub.Update";
    public static final int TEST_USER_ID = -1;

    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;
    public static final int GENDER_UNKNOWN = 3;
    public static final String Mhub_ORG_NAME = "OrgName";
    public static final String Mhub_ORG_ID = "OrgID";
}
