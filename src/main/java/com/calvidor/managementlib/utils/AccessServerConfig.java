/*
 * Resolves the base address of the access server from a mode kept in preferences. The single
 * instance reads the mode once, in its constructor, and stores the matching address in a static
 * field that getAccessServerAddress returns; setMode only writes the preference.
 */
package com.calvidor.managementlib.utils;

import android.content.Context;

/**
 * 接入服务器接口配置
 * 
 */
public class AccessServerConfig {
    protected final static String TAG = "AccessServerConfig";
    public static final int MODE_OFFICIAL = 0;
    public static final int MODE_TRY = 1;
    public static final int MODE_TEST = 2;

    /**
     * Context from the first getInstance call; contexts passed to later calls are ignored.
     */
    private Context context;

    private final String MODE = "Mode";
    private static String serverUrl = "http://api.server-a.example/base";

    private static AccessServerConfig instance = null;

    private AccessServerConfig(Context context) {
        this.context = context;
        setServerUrl();
    }

    public static synchronized AccessServerConfig getInstance(Context context) {

        // Only the first call builds the instance, so the stored mode is read into serverUrl only
        // once.
        if (instance == null) {

            instance = new AccessServerConfig(context);
        }
        return instance;
    }

    public void setMode(int Mode) {
        PreferenceUtils.setPrefInt(context, MODE, Mode);
    }

    /**
     * A mode outside the three constants falls to default and keeps the previous address, which
     * starts as the official one.
     */
    private void setServerUrl() {

        int Mode = getMode();
        switch (Mode) {
        case MODE_OFFICIAL:
            serverUrl = "http://api.server-a.example/base";
            break;
        case MODE_TRY:
            serverUrl = "http://trial.server-b.example:1024";
            break;
        case MODE_TEST:
            serverUrl = "http://172.18.100.61:3827/BaseWebAPI";
            break;
        default:
            break;
        }

    }

    public int getMode() {
        return PreferenceUtils.getPrefInt(context, MODE, MODE_OFFICIAL);
    }

    public String getAccessServerAddress() {
        return serverUrl;
    }
}
