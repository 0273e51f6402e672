package com.calvidor.zoneapp.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.calvidor.managementlib.Manager.UserInfoManager;
import com.calvidor.managementlib.bean.HospitalInfo;
import com.calvidor.managementlib.bean.UserInfo;
import com.calvidor.managementlib.utils.NethospitalConsts;
import com.calvidor.managementlib.utils.ToolHelp;
import com.calvidor.zoneapp.R;

import java.lang.reflect.Field;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 应用内的常用工具
 */
public class Tools {

    /** 两次点击间隔小于此毫秒数视为快速点击 */
    private static final long FAST_CLICK_INTERVAL = 300;
    private static long lastClickTime = 0;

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

    /**
     * 刷新各栏目的未读小红点（消息栏目收到后重新统计）
     */
    public static void updateColumnReadItem(Context context) {
        EventBus.getDefault().post("Refresh.Message");
    }

    /**
     * 更新桌面快捷方式：打开本应用，带上当前医院与用户
     *
     * @param replace true时替换已有的同名快捷方式，不重复添加
     */
    public static void refreshShortCout(Context context, int hospitalId, int userId, boolean replace) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        launch.putExtra("HospitalID", hospitalId);
        launch.putExtra("PatientID", userId);
        Intent shortcut = new Intent(NethospitalConsts.ACTION_INSTALL_SHORTCUT);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        shortcut.putExtra(NethospitalConsts.EXTRA_SHORTCUT_DUPLICATE, !replace);
        context.sendBroadcast(shortcut);
    }

    /**
     * 录音时按麦克风振幅（0 ~ 32767）显示音量图：小于 200 一格，小于 2000 两格，小于 8000 三格，其余四格
     */
    public static void setDialogImage(double voiceValue, ImageView dialogImg) {
        if (voiceValue < 200) {
            dialogImg.setImageResource(R.drawable.record_volume_1);
        } else if (voiceValue < 2000) {
            dialogImg.setImageResource(R.drawable.record_volume_2);
        } else if (voiceValue < 8000) {
            dialogImg.setImageResource(R.drawable.record_volume_3);
        } else {
            dialogImg.setImageResource(R.drawable.record_volume_4);
        }
    }

    /**
     * 当前绑定的医院信息，没有绑定时为 null
     */
    public static HospitalInfo getHospitalInfoInfo(Context context) {
        return ToolHelp.getInstance(context).getHospitalInfo();
    }

    /**
     * 距上一次（非快速的）点击不足 300ms 时为 true
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /** 归档消息的分组（父分类），即消息拉取的分组 */
    private static final int[] ARCHIVE_TYPES = {30, 31, 32, 33, 81};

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
}
