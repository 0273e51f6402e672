/*
 * Keeps the chat state for the whole process in one eagerly created instance. onInit saves the
 * application context and mode, picks the Easemob app key for that mode and builds the SDK helper.
 * Login code then fills the user name, password, nickname and avatar type, and ChatActivity reads
 * the nickname and avatar type back when it sends a message. setGlobalListeners, reached through
 * HXSDKHelper.notifyForRecevingEvents, registers the message listener and the call receiver on the
 * context saved by onInit, so onInit must run first.
 */
package com.calvidor.hxsdklib;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.calvidor.hxsdklib.applib.controller.Constant;
import com.calvidor.hxsdklib.applib.controller.DemoHXSDKHelper;
import com.calvidor.hxsdklib.applib.controller.HXSDKHelper;
import com.calvidor.hxsdklib.chatuidemo.receiver.CallReceiver;
import com.calvidor.hxsdklib.chatuidemo.utils.SharedPreferencesUtils;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * 即时通讯部分的全局单例：应用启动时按运行环境初始化。
 */
public class SingletonApplication {

    /** 收到新消息后发出的广播，群组列表与显示中的群聊据此刷新 */
    public static final String ACTION_REFRESH_MESSAGE = "refresh.message.action";

    /**
     * Built when the class loads, so getInstance never returns null, but every field stays unset
     * until onInit runs.
     */
    private static SingletonApplication instance = new SingletonApplication();

    /**
     * The application context rather than an activity, so the listener and receiver registered in
     * setGlobalListeners do not keep a screen alive; it is null until onInit.
     */
    private Context applicationContext;

    /** applib.controller.Constant 的 MODE_TRY、MODE_official 或 MODE_TEST。 */
    private int mode;

    private String userName;
    private String password;
    /**
     * Empty by default rather than null, so the TextUtils.isEmpty check in ChatActivity.sendText
     * falls back to the user-info nickname until a nickname is set.
     */
    private String currentUserNick = "";
    private String currentUserPicType = "";
    /**
     * Guard that stops setGlobalListeners from adding a second message listener and a second call
     * receiver.
     */
    private boolean globalListenersSet = false;

    private SingletonApplication() {
    }

    public static SingletonApplication getInstance() {
        return instance;
    }

    /**
     * 按运行环境选择环信APP KEY，初始化环信SDK并建立SDK帮助类。
     */
    public void onInit(Context context, int mode) {
        this.applicationContext = context.getApplicationContext();
        this.mode = mode;
        // A new onInit clears the guard, so the next setGlobalListeners call registers again.
        globalListenersSet = false;
        String appKey;
        // MODE_TRY and MODE_TEST have their own keys; any other value, the official mode included,
        // falls to default and uses KEY_EASEMOB_APP.
        switch (mode) {
            case Constant.MODE_TRY:
                appKey = Constant.KEY_EASEMOB_APP_TRYOUT;
                break;
            case Constant.MODE_TEST:
                appKey = Constant.KEY_EASEMOB_APP_TEST;
                break;
            default:
                appKey = Constant.KEY_EASEMOB_APP;
                break;
        }
        // The HXSDKHelper constructor stores this object as the shared helper, so no field here
        // keeps it; later code reaches it through HXSDKHelper.getInstance or
        // DemoHXSDKHelper.getInstance.
        new DemoHXSDKHelper().onInit(applicationContext, appKey);
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** 当前用户昵称，发送消息时放入消息扩展 NikeName */
    public void setCurrentUserNick(String nick) {
        currentUserNick = nick;
    }

    public String getCurrentUserNick() {
        return currentUserNick;
    }

    /** 当前用户头像类型（Constant.PIC_TYPE_*），发送消息时放入消息扩展 PicType */
    public void setCurrentUserPicType(String picType) {
        currentUserPicType = picType;
    }

    public String getCurrentUserPicType() {
        return currentUserPicType;
    }

    /**
     * 查找用户的服务地址：接入服务器下发的 SearchUrl
     */
    public String getSearchUrl() {
        // Read under Constant.KEY_SEARCHURL with an empty-string default; the cast is needed
        // because the utility's get method is typed generically.
        return (String) SharedPreferencesUtils.get(applicationContext, Constant.KEY_SEARCHURL, "");
    }

    /**
     * 登录成功后注册全局监听（只注册一次）：新消息提醒并通知群组列表刷新，来电广播。
     */
    public void setGlobalListeners() {
        // Once set, later calls return here without registering anything, until onInit clears the
        // flag.
        if (globalListenersSet) {
            return;
        }
        globalListenersSet = true;
        EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                for (EMMessage message : messages) {
                    // Each message in the batch raises the notifier's count by one and replaces
                    // the notification text with that message's digest.
                    HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                }
                // One broadcast per batch, not per message; setPackage keeps delivery inside this
                // app, where ChatActivity's receiver rereads the conversation.
                applicationContext.sendBroadcast(new Intent(ACTION_REFRESH_MESSAGE)
                        .setPackage(applicationContext.getPackageName()));
            }
        });
        // The filter uses the action that the SDK's call manager reports for incoming calls, and
        // CallReceiver is registered on the application context so it stays active across
        // activities.
        IntentFilter callFilter = new IntentFilter(EMClient.getInstance().callManager().getIncomingCallBroadcastAction());
        applicationContext.registerReceiver(new CallReceiver(), callFilter);
    }
}
