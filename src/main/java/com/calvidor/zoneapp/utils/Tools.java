package com.calvidor.zoneapp.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.text.TextUtils;

import com.calvidor.managementlib.Manager.UserInfoManager;
import com.calvidor.managementlib.bean.NewMsgSummary;
import com.calvidor.managementlib.bean.UserInfo;
import com.calvidor.managementlib.utils.ToolHelp;
import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.ui.activity.ServiceRecordActivity;

import org.litepal.crud.DataSupport;

import java.lang.reflect.Field;
import java.util.Collections;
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

    /** 归档消息的分组（父分类），即消息拉取的分组 */
    private static final int[] ARCHIVE_TYPES = {30, 31, 32, 33, 81};

    /** 消息快捷方式的ID */
    private static final String SHORTCUT_MESSAGE = "message";

    /**
     * 体征消息内容中的结果：R.array.results 中第一个出现在内容里的结果的下标，没有时为-1
     */
    public static int getPhysicalResult(Context context, String content) {
        if (TextUtils.isEmpty(content)) {
            return -1;
        }
        String[] results = context.getResources().getStringArray(R.array.results);
        for (int i = 0; i < results.length; i++) {
            if (content.contains(results[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 拼出显示的体征结果文字
     */
    public static CharSequence mosaicPhysicalResult(Context context, String result) {
        return context.getString(R.string.physical_result, result);
    }

    /**
     * 图片文件名（如 "default_icon.png"）对应的 drawable 资源ID，没有时为0
     */
    public static int getDrawableResourceID(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return 0;
        }
        int dot = fileName.indexOf('.');
        String name = dot == -1 ? fileName : fileName.substring(0, dot);
        try {
            Field field = R.drawable.class.getDeclaredField(name);
            return field.getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 是否为归档消息的分组
     */
    public static boolean isArchiveType(int parentId) {
        for (int type : ARCHIVE_TYPES) {
            if (type == parentId) {
                return true;
            }
        }
        return false;
    }

    /**
     * 更新消息快捷方式：显示时标题带上该医院该用户的未读消息数，点开进入消息中心；不显示时移除
     */
    public static void refreshShortCout(Context context, int hospitalId, int userId, boolean show) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager == null) {
            return;
        }
        if (!show) {
            manager.removeDynamicShortcuts(Collections.singletonList(SHORTCUT_MESSAGE));
            return;
        }
        int unread = DataSupport.where("hospitalid = ? and userid = ? and isread = 0",
                String.valueOf(hospitalId), String.valueOf(userId)).count(NewMsgSummary.class);
        String label = context.getString(R.string.msg);
        if (unread > 0) {
            label += "(" + unread + ")";
        }
        Intent intent = new Intent(context, ServiceRecordActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        ShortcutInfo shortcut = new ShortcutInfo.Builder(context, SHORTCUT_MESSAGE)
                .setShortLabel(label)
                .setIntent(intent)
                .build();
        manager.setDynamicShortcuts(Collections.singletonList(shortcut));
    }
}
