/*
 * Keeps client settings in one SharedPreferences file named "ClientConfig" behind a process-wide
 * singleton: hospital site URL, client type, user id, role and web API address. Each setter writes
 * one key and commits it at once. Each getter reads that key back with a fixed default: "" for the
 * strings, CLIENT_TYPE_MEMBER (0) for the client type and 0 for the user id. The client types are
 * 0 for member, 1 for doctor and 2 for health centre.
 */
package com.calvidor.hxsdklib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地客户端配置类
 *
 */
public class ClientConfig {

    /**
     * log tag
     */
    protected static final String TAG = "ClientConfig";

    private static final String FILE_NAME = "ClientConfig";
    /**
     * 体验版App客户端
     */
    public static final int CLIENT_TYPE_MEMBER = 0x0;

    /**
     * 医生App客户端
     */
    public static final int CLIENT_TYPE_DOCTOR = CLIENT_TYPE_MEMBER + 1;

    /**
     * 健康中心客户端
     */
    public static final int CLIENT_TYPE_HEALTHHUT = CLIENT_TYPE_DOCTOR + 1;

    private static final String KEY_SITEURL = "HospitalSiteUrl";
    private static final String KEY_CLIENT = "AppClientType";
    private static final String KEY_USERID = "UserID";
    private static final String KEY_ROLE = "Role";
    private static final String KEY_WEBAPI_ADDRESS = "WebApiAddress";

    private SharedPreferences mPreferences = null;

    private static ClientConfig instance = null;

    @SuppressLint("InlinedApi")
    private ClientConfig(Context context) {
        // MODE_MULTI_PROCESS asks the platform to reload the file when other processes of the app
        // may have changed it.
        mPreferences = context.getSharedPreferences(FILE_NAME,
                Context.MODE_MULTI_PROCESS);
    }

    /**
     * 获取实例
     *
     * @param context
     * @return
     */
    public static ClientConfig getInstance(Context context) {
        // Double-checked creation. Only the context from the first call is used to open the
        // preferences, and later contexts are ignored.
        if (null == instance) {
            synchronized (ClientConfig.class) {
                if (null == instance) {
                    instance = new ClientConfig(context);
                }
            }
        }
        return instance;
    }

    /**
     * 保存登录医院网站地址
     *
     * @param siteurl
     */
    public void saveHospitalSiteUrl(String siteurl) {
        // commit writes synchronously on the calling thread. Its boolean result is dropped here
        // and in every other setter.
        mPreferences.edit().putString(KEY_SITEURL, siteurl).commit();
    }

    /**
     * 获取登录成功到医院地址
     *
     * @return
     */
    public String getHospitalSiteUrl() {
        return mPreferences.getString(KEY_SITEURL, "");
    }

    /**
     * 设置App端类型
     *
     * @param clientType
     */
    public void setAppClientType(int clientType) {
        mPreferences.edit().putInt(KEY_CLIENT, clientType).commit();
    }

    /**
     * 获取App客户端类型
     *
     * @return
     */
    public int getAppClientType() {
        // Any int saved by setAppClientType is returned as stored and is not checked against the
        // three CLIENT_TYPE constants.
        return mPreferences.getInt(KEY_CLIENT, CLIENT_TYPE_MEMBER);
    }

    /**
     * 保存webapi地址
     *
     * @param webApiAddress
     */
    public void setWebApiAddress(String webApiAddress) {
        mPreferences.edit().putString(KEY_WEBAPI_ADDRESS, webApiAddress).commit();
    }

    /**
     * 获取webapi地址
     *
     * @return
     */
    public String getWebpaiAddress() {
        return mPreferences.getString(KEY_WEBAPI_ADDRESS, "");
    }

    /**
     * 保存Userid
     *
     * @param userid
     */
    public void setUserid(long userid) {
        mPreferences.edit().putLong(KEY_USERID, userid).commit();
    }

    /**
     * 获取Userid
     *
     * @return
     */
    public long getUserid() {
        // 0 here means no user id has been saved yet.
        return mPreferences.getLong(KEY_USERID, 0);
    }

    /**
     * 保存用户Role
     *
     * @param role
     */
    public void setRole(String role) {
        mPreferences.edit().putString(KEY_ROLE, role).commit();
    }

    /**
     * 获取用户Role
     *
     * @return
     */
    public String getRole() {
        return mPreferences.getString(KEY_ROLE, "");
    }
}
