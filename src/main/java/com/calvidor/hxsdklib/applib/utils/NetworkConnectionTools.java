/*
 * Maps the current connectivity to a NetWorkStateEnum code. Wi-Fi takes priority over mobile data,
 * and "none" is the fallback.
 */
package com.calvidor.hxsdklib.applib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calvidor.hxsdklib.bean.emun.NetWorkStateEnum;

public class NetworkConnectionTools {

    /**
     * 获取当前网络类型
     * @param context
     * @return
     */
    public static int getNetworkState(Context context) {
        int netState;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wifi
        NetworkInfo.State state = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        // CONNECTING counts as connected, so a Wi-Fi link that is still coming up already reports
        // as Wi-Fi.
        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
            netState = NetWorkStateEnum.NETWORN_WIFI.getNetStateType();
        } else {
            // 数据流量
            NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // A null mobile NetworkInfo leaves state null. Null matches neither constant, so the
            // method falls through to NETWORN_NONE.
            state = mobileInfo != null ? mobileInfo.getState() : null;
            if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                netState = NetWorkStateEnum.NETWORN_MOBILE.getNetStateType();
            } else {
                netState = NetWorkStateEnum.NETWORN_NONE.getNetStateType();
            }
        }
        return netState;
    }
}
