/*
 * Static helpers for the chat screens. They build and start Intents for the group list and group
 * chat activities, and decide which of the two to open from the locally cached Hyphenate groups
 * and the client type. They also offer small file, hashing, account-naming and time utilities. The
 * client type from ClientConfig drives both the navigation in inintChatActivity2 and the voice
 * directory from getHXVoicePath, which isFileExist and getAmrPath place under external storage.
 * Login state and message travel in a nested "bundle" extra in every Intent that opens the group
 * list or a chat, and no state is kept between calls.
 */
package com.calvidor.hxsdklib.applib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.calvidor.hxsdklib.ClientConfig;
import com.calvidor.hxsdklib.GroupInformation;
import com.calvidor.hxsdklib.HXLoginStateManager;
import com.calvidor.hxsdklib.R;
import com.calvidor.hxsdklib.chatuidemo.activity.ChatActivity;
import com.calvidor.hxsdklib.chatuidemo.activity.GroupsActivity;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Tools {
    /**
     * 打开本地文件
     *
     * @param file
     * @return
     */
    public static Intent getFileIntent(File file) {
        // Uses the standard VIEW action. NEW_TASK lets a non-activity Context start it, and the
        // MIME type is always application/pdf whatever the file's extension.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, "application/pdf");
        return intent;
    }

    /**
     * 输入URL获取 文件名称
     *
     * @param str 含有文件名称的URL
     * @return URL中的文件名称
     */
    public static String getFileName(String str) {

        String fileName = "";
        if (str.indexOf("&") == -1) {
            fileName = URLDecoder.decode(str.substring(str.lastIndexOf("/") + 1, str.length()));
        } else {
            fileName = URLDecoder.decode(str.substring(Math.max(str.lastIndexOf("\\", str.indexOf("&")), str.lastIndexOf("/", str.indexOf("&"))) + 1, str.indexOf("&")));
        }

        return fileName;
    }

    /**
     * 将注册环信的type PatientId 转为环信账号
     *
     * @param type      // string type  (是doctor还是patient） 今后判断是否是属于
     * @param accountId 用户的真实id
     * @return 返回环信生成的 username 2条件判断可能会有日后加多类型的时候 面向多类型团队开发
     */
    public static final String AccountGeneration(String type, int accountId) {
        String Account = null;
        // Only the exact prefixes "pat_" and "doc_" are accepted, and the prefix is kept in the
        // result, so ("doc_", 42) gives "doc_42". Any other type, including null, returns null.
        if (TextUtils.equals(type, "pat_")) {
            Account = "pat_" + accountId;

        } else if (TextUtils.equals(type, "doc_")) {
            Account = "doc_" + accountId;
        }
        return Account;

    }

    /**
     * MD5 摘要
     *
     * @param content 请求内容
     * @return MD5 摘要报文
     */
    public static final String MD5(String content) {
        String mdString = null;
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

        try {
            // getBytes uses the platform default charset, so non-ASCII content hashes differently
            // across charsets. A null content throws here, is caught below, and the method returns
            // null.
            byte[] btInput = content.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();
            int j = md.length;
            // A 16-byte MD5 digest becomes 32 upper-case hex characters, high nibble first.
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // byte0 is sign-extended to int before >>>, so the & 0xf is needed: for 0xA7 the
                // shift gives 0x0FFFFFFA and the mask keeps 0xA.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            mdString = new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mdString;
    }


    /**
     * 跳转单人或者多人 页面,同时传入 环信sdk登入状态参数,与消息的传入的footer状态
     *
     * @param context
     * @param loginMsg
     * @param hxloginState
     */
    public static void goIntoGroupsActivity(Context context, String loginMsg, boolean hxloginState, List<GroupInformation> groupInformations) {
        Intent intent = new Intent(context, GroupsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("HXLoginState", hxloginState);
        // The cast requires the caller's list to implement Serializable, as ArrayList does;
        // otherwise a ClassCastException is thrown before the activity starts.
        bundle.putSerializable("data", (Serializable) groupInformations);
        bundle.putString("loginMsg", loginMsg);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);

    }

    /**
     * 获取相应的的 环信群 集合
     * @param groupInformation
     * @return
     */
    public static List<EMGroup> PaseGroupInformations(List<GroupInformation> groupInformation) {
        // Stays null when the input is null, when no item has group type 1, or when the SDK
        // returns no group list; otherwise the returned list may still be empty.
        List<EMGroup> rvalue = null;
        if (groupInformation != null) {

            //获取本地群列表
            List<EMGroup> grouplist = EMClient.getInstance().groupManager().getAllGroups();

            List<GroupInformation> dataVip = new ArrayList<>();

            for (int i = 0; i < groupInformation.size(); i++) {
                GroupInformation item = groupInformation.get(i);

                String itemGroupType = item.getGroupType();

                item.getImGroupId();
                // Only items whose type parses to 1 are kept. A null type is skipped, and a
                // non-numeric type makes Integer.parseInt throw NumberFormatException.
                if (itemGroupType != null && Integer.parseInt(item.getGroupType()) == 1) {
                    dataVip.add(item);

                }

            }

            if (grouplist != null && dataVip != null && dataVip.size() >= 1) {

                rvalue = new ArrayList<EMGroup>();
                //在本地群列表中查找 vip 群
                for (int i = 0; i < dataVip.size(); i++) {
                    String groupid = dataVip.get(i).getImGroupId();
                    for (int j = 0; j < grouplist.size(); j++) {
                        EMGroup EMGroup = grouplist.get(j);
                        if (EMGroup.getGroupId().equals(groupid)) {
                            rvalue.add(EMGroup);
                            break;
                        }
                    }
                }
            }

        }

        return rvalue;

    }

    /**
     * 直接进入会话单人或者多聊天界面
     *
     * @param context
     * @param groupVip
     */
    public static void inintChatActivity(Context context, List<EMGroup> groupVip) {
        HXLoginStateManager hxLoginStateManager = new HXLoginStateManager(context);
        String loginMsg = hxLoginStateManager.getLoginMessage();
        boolean loginState = hxLoginStateManager.isHXLoginState();
        List<EMGroup> grouplist = null;
        grouplist = EMClient.getInstance().groupManager().getAllGroups();
        // A single locally cached group is opened directly, ignoring groupVip. The GroupCount
        // passed on is the total number of local groups, not of VIP groups.
        if (grouplist.size() == 1) {
            EMGroup EMGroup = grouplist.get(0);
            goIntoChatActivity(context, EMGroup.getGroupId(), true, grouplist.size(), loginMsg, loginState);
        } else {
            //获取 vip 群组 集合
            if (groupVip != null && groupVip.size() == 1) {
                EMGroup EMGroup = groupVip.get(0);
                goIntoChatActivity(context, EMGroup.getGroupId(), true, grouplist.size(),
                        loginMsg, loginState);
            } else {
                goIntoGroupsActivity(context, loginState, loginMsg);
            }

        }

    }

    /**
     * 跳转单人或者多人 页面
     *
     * @param context
     */
    public static void inintChatActivity2(Context context) {
        HXLoginStateManager hxLoginStateManager = new HXLoginStateManager(context);
        String loginMsg = hxLoginStateManager.getLoginMessage();
        boolean loginState = hxLoginStateManager.isHXLoginState();
        List<EMGroup> grouplist = null;
        int appClientType;
        grouplist = EMClient.getInstance().groupManager().getAllGroups();

        appClientType = ClientConfig.getInstance(context).getAppClientType();

        // Only client type 0 can open a chat directly, and only when exactly one group is cached.
        // Types 1 and 2 always show the group list, and any other type starts nothing.
        if (appClientType == 0) { //判断是否为 1对1

            if (grouplist.size() == 1) {
                EMGroup EMGroup = grouplist.get(0);
                goIntoChatActivity(context, EMGroup.getGroupId(), true, grouplist.size(),
                        loginMsg, loginState);
            } else {
                goIntoGroupsActivity(context, loginState, loginMsg);
            }
        } else if (appClientType == 1) { //多人会话

            goIntoGroupsActivity(context, loginState, loginMsg);
        } else if (appClientType == 2) { //健康小屋

            goIntoGroupsActivity(context, loginState, loginMsg);
        }


    }

    /**
     * 在有群聊天记录的情况下转到聊天多聊天 界面,同时传入 环信sdk登入状态参数,与消息的传入的footer状态
     *
     * @param context
     * @param groupId
     */
    public static void goIntoChatActivity(Context context, String groupId, boolean GroupVip,
                                          int GroupCount, String longinMsg, boolean hxloginState) {
        Intent intent = new Intent(context, ChatActivity.class);
        // SINGLE_TOP reuses a ChatActivity already on top of the task instead of stacking a second
        // one, and delivers this Intent to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // 群聊
        intent.putExtra("chatType", 2);
        intent.putExtra("groupId", groupId);
        intent.putExtra("GroupVip", GroupVip);
        intent.putExtra("GroupCount", GroupCount);

        Bundle bundle = new Bundle();
        bundle.putBoolean("HXLoginState", hxloginState);
        bundle.putString("loginMsg", longinMsg);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);

    }

    /**
     * 跳转单人或者多人 页面,同时传入 环信sdk登入状态参数,与消息的传入的footer状态
     *
     * @param context
     * @param loginMsg
     * @param hxloginState
     */
    public static void goIntoGroupsActivity(Context context, boolean hxloginState, String loginMsg) {
        // Unlike the overload taking a group list, this one sets SINGLE_TOP and sends no "data"
        // extra.
        context.startActivity(getGroupsIntent(context, hxloginState, loginMsg));
    }

    /**
     * 群组列表页面的 Intent（SINGLE_TOP，传入环信登录状态），也用于新消息通知的点击
     */
    public static Intent getGroupsIntent(Context context, boolean hxloginState, String loginMsg) {
        Intent intent = new Intent(context, GroupsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putBoolean("HXLoginState", hxloginState);
        bundle.putString("loginMsg", loginMsg);
        intent.putExtra("bundle", bundle);
        return intent;
    }


    /**
     * 显示 toast方法
     *
     * @param context
     */
    public static void DisplayToast(Context context, String messageTxt, boolean falg) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        // falg picks the layout: true uses page_toast with myToast, and false uses
        // page_toast_error with myToast_error. Both display messageTxt.
        if (falg) {
            view = inflater.inflate(R.layout.page_toast, null);
            TextView myToast = (TextView) view.findViewById(R.id.myToast);
            myToast.setText(messageTxt);
        } else {
            view = inflater.inflate(R.layout.page_toast_error, null);
            TextView myToast = (TextView) view.findViewById(R.id.myToast_error);
            myToast.setText(messageTxt);
        }

        // The view made by makeText is replaced by setView below, so the visible text is the one
        // set on the inflated TextView. The toast is centred with no offset.
        Toast toast = Toast.makeText(context, messageTxt, Toast.LENGTH_LONG);
        toast.setDuration(Toast.LENGTH_LONG);
        //设置toast显示的位置
        toast.setGravity(Gravity.CENTER, 0, 0);
        //让toast显示我们自定义的布局
        toast.setView(view);
        toast.show();

    }


    /**
     * 默认环信录音根据路径 文件的储存名称:  nodeId,fromUserName 聊天双方名称
     *
     * @param realFileName nodeId,fromUserName 组成的文件名称 "_"  被分割的记录ID或者是用户id与fromUserName
     * @param context
     * @return
     */
    public static boolean isFileExist(Context context, String realFileName) {
// realFileName 组合成 文件的名称，通过根目录 + 后缀名称 + nodeId + fromUserName
        //为了找到 需要播放的 文件
        File file = new File(Environment.getExternalStorageDirectory() + Tools.getHXVoicePath(context) + realFileName);
        // The path is the external storage root, then the client-type directory, then
        // realFileName, the same layout getAmrPath builds for that name.
        return file.exists();
    }

    /**
     * 当没有这个文件夹时创建文件夹
     *
     * @param directoryPath
     * @return
     */
    public static final boolean createDirectory(String directoryPath) {
        // Wraps the path in a File and delegates to the File overload, which decides the result.
        return createDirectory(new File(directoryPath));
    }

    /**
     * 创建文件夹
     *
     * @param dir
     * @return
     */
    public static final boolean createDirectory(File dir) {
        // Short-circuits in order: null gives false, and an existing directory gives true without
        // calling mkdirs. Otherwise mkdirs creates any missing parents and returns the result. A
        // path that exists as a regular file gives false.
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    /**
     * 当没有这个文件夹时，创建该目录下的文件夹，没有则创建文件
     *
     * @param filePath
     * @return
     */
    public static File createFile(String filePath) {
        File file = new File(filePath);
        // Only the file itself is created, not its parent directories. If createNewFile throws,
        // the IOException is printed and the same File is still returned.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * 根据文件名称 获得 绝对路径
     * @param context
     * @param recordfileName
     * @return
     */
    public static String getAmrPath(Context context, String recordfileName) {
        // The two-argument File constructor joins the directory and the name: client type 1 with
        // "12_doc_5.amr" gives <external root>/NetDoctor.HXVoice/12_doc_5.amr.
        File directory = new File(Environment.getExternalStorageDirectory() + Tools.getHXVoicePath(context), recordfileName);
        return directory.getAbsolutePath();
    }

    /**
     * 根据客户端类型获取环信录音目录
     * @param context
     * @return
     */
    public static String getHXVoicePath(Context context) {
        String rValue = null;
        int appClientType = ClientConfig.getInstance(context).getAppClientType();

        // Each directory starts and ends with '/', so callers can concatenate it between the
        // storage root and a file name. Client types other than 0, 1 and 2 return null.
        if (appClientType == 0) { //判断是否为 1对1

            rValue = "/NetHospital.HXVoice/";

        } else if (appClientType == 1) { //多人会话

            rValue = "/NetDoctor.HXVoice/";


        } else if (appClientType == 2) { //健康小屋

            rValue = "/HealthHut.HXVoice/";
        }
        return rValue;
    }

    /**
     * 取的当前时间与需要计算的时间的时间 分钟差
     * @param hqtime
     * @return
     */
    public static long getTimesDiff(long hqtime) {
        long currtime = System.currentTimeMillis();


        Date date2 = new Date(hqtime);
        long long2 = date2.getTime(); //毫秒

        // Whole minutes between now and hqtime, truncated toward zero by integer division: 150000
        // ms ago gives 2, and a future hqtime gives zero or a negative value. The Date round trip
        // leaves hqtime unchanged.
        Long time = (currtime - long2) / (1000 * 60);

        return time;
    }

}
