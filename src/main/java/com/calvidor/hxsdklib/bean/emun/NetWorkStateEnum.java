/*
 * Names three network connection states, each with a fixed integer code (0 none, 1 Wi-Fi, 2
 * mobile) read through getNetStateType.
 */
package com.calvidor.hxsdklib.bean.emun;

/**
 * 网络状态 枚举
 */
public enum NetWorkStateEnum {

    /** 没有网络 */
    NETWORN_NONE(0),
    /** 是wifi连接 */
    NETWORN_WIFI(1),
    /**  手机flow流量连接 */
    NETWORN_MOBILE(2);

    private int netStateType;

    NetWorkStateEnum(int netStateType){
        this.netStateType = netStateType;
    }

    public int getNetStateType() {
        return netStateType;
    }
}
