package com.calvidor.zoneapp.utils;

/**
 * 应用里各处共用的小工具
 */
public class Tools {

    /**
     * RPC 请求带的令牌：标明发请求的患者，即其用户Id
     *
     * @param userId 患者Id
     */
    public static long getToken(int userId) {
        return userId;
    }
}
