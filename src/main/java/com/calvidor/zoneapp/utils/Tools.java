package com.calvidor.zoneapp.utils;

import android.content.Context;

import com.calvidor.managementlib.Manager.UserInfoManager;
import com.calvidor.managementlib.bean.UserInfo;
import com.calvidor.managementlib.utils.ToolHelp;

import java.util.List;

/**
 * 应用内的常用工具
 */
public class Tools {

    /**
     * 平台请求包头中的令牌：平台按令牌识别发出请求的用户，令牌即为用户ID。
     *
     * @param userID 当前用户ID
     */
    public static long getToken(int userID) {
        return (long) userID;
    }

    /**
     * 当前登录的用户：本地保存过该用户（按 PatientID）时返回保存的完整信息，
     * 否则返回只带用户ID的信息。
     */
    public static UserInfo getUserInfo(Context context) {
        UserInfo userInfo = ToolHelp.getInstance(context).getUserInfo(context);
        List<UserInfo> saved = new UserInfoManager(context).getUserInfoByiUserID(userInfo.getiUserID());
        if (saved != null && !saved.isEmpty()) {
            return saved.get(0);
        }
        return userInfo;
    }
}
