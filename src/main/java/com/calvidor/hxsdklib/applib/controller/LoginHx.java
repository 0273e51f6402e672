/*
 * Logs the user in to the chat SDK on a new thread. The password is the MD5 hash of the user id,
 * and the username is either built by Tools.AccountGeneration or passed in. On success it stores
 * the credentials in SingletonApplication, loads local groups and conversations, seeds three fixed
 * pseudo-contacts into memory and the database, then tells the LoginListener. SDK errors and
 * exceptions during loading go to loginFail. Call initLogin after construction to set the listener
 * and start the thread.
 */
package com.calvidor.hxsdklib.applib.controller;

import android.content.Context;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.calvidor.hxsdklib.R;
import com.calvidor.hxsdklib.SingletonApplication;
import com.calvidor.hxsdklib.applib.utils.Tools;
import com.calvidor.hxsdklib.chatuidemo.db.UserDao;
import com.calvidor.hxsdklib.chatuidemo.domain.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginHx {
    private final String TAG = "LoginHx";

    private String mUserName;

    private Context mContext;

    private LoginListener mListener;
    private String mPassWord;
    private Thread mLogInThread;
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

    /**
     * Runs login with the listener saved by initLogin, so mListener must be set before the thread
     * starts.
     */
    private Runnable loginRunnable = new Runnable() {
        @Override
        public void run() {
            login(mListener);
        }
    };

    public LoginHx(Context context,String userType,int userId) {
        mContext = context;
        // The password is the MD5 of the decimal user id; for example, userId 42 hashes the string
        // "42".
        this.mPassWord = Tools.MD5(String.valueOf(userId));
        this.mUserName = Tools.AccountGeneration(userType, userId);
    }

    public LoginHx(Context context,int userId,String rtx) {

        mContext = context;
        this.mPassWord = Tools.MD5(String.valueOf(userId));
        // Here the username is used as given instead of being generated. The password is derived
        // the same way as in the other constructor.
        this.mUserName = rtx;
    }

    public void initLogin(LoginListener listener) {
        mListener = listener;
        // Listener methods run inside the SDK callback passed in login, not on this thread's own
        // return path.
        mLogInThread = new Thread(loginRunnable);
        mLogInThread.start();

    }

    public void login(final LoginListener listener) {


        EMClient.getInstance().login(mUserName,mPassWord, new EMCallBack() {

            @Override
            public void onSuccess() {
                Log.e("onSuccess","onSuccess");

                // Stored in the application singleton so other code can read the logged-in
                // account.
                SingletonApplication.getInstance().setUserName(mUserName);
                SingletonApplication.getInstance().setPassword(mPassWord);

                try {
                    //******* manually load all local groups and conversations
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();
                    // The listener hears success only if loading groups, loading conversations and
                    // seeding contacts all finish without an exception.
                    initializeContacts();

                    listener.loginSucceed(true);

                    loginRunnable = null;

                } catch (Exception e1) {
                        // Any exception during loading triggers a logout (argument true), and the
                        // literal "Exception" is reported as the message.
                        DemoHXSDKHelper.getInstance().logout(true,null);
                    listener.loginFail("Exception");
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                // The SDK message is passed through unchanged; the error code is not forwarded.
                listener.loginFail(message);
                loginRunnable = null;
                Log.i(TAG, "登陆环信失败！---" + message );
            }
        });
    }

    private void initializeContacts() {
        // Keying by username means each pseudo-contact appears once.
        Map<String, com.calvidor.hxsdklib.chatuidemo.domain.User> userlist = new HashMap<String, com.calvidor.hxsdklib.chatuidemo.domain.User>();
        // 添加user"申请与通知"
        com.calvidor.hxsdklib.chatuidemo.domain.User newFriends = new com.calvidor.hxsdklib.chatuidemo.domain.User(Constant.NEW_FRIENDS_USERNAME);
        String strChat = mContext.getResources().getString(R.string.Application_and_notify);
        newFriends.setNick(strChat);

        userlist.put(Constant.NEW_FRIENDS_USERNAME, newFriends);
        // 添加"群聊"
        com.calvidor.hxsdklib.chatuidemo.domain.User groupUser = new com.calvidor.hxsdklib.chatuidemo.domain.User(Constant.GROUP_USERNAME);
        String strGroup = mContext.getResources().getString(R.string.group_chat);
        groupUser.setNick(strGroup);
        // The group and robot entries get an empty header; the new-friends entry does not.
        groupUser.setHeader("");
        userlist.put(Constant.GROUP_USERNAME, groupUser);

        // 添加"机器人"
        com.calvidor.hxsdklib.chatuidemo.domain.User robotUser = new com.calvidor.hxsdklib.chatuidemo.domain.User(Constant.CHAT_ROBOT);
        String strRobot = mContext.getResources().getString(R.string.robot_chat);
        robotUser.setNick(strRobot);
        robotUser.setHeader("");
        userlist.put(Constant.CHAT_ROBOT, robotUser);

        // 存入内存
        DemoHXSDKHelper demoHXSDKHelper = (DemoHXSDKHelper)HXSDKHelper.getInstance();
        // The cast requires HXSDKHelper.getInstance() to be a DemoHXSDKHelper, otherwise it throws
        // ClassCastException.
        demoHXSDKHelper.setContactList(userlist);
        // 存入db
        UserDao dao = new UserDao(mContext);
        // The map values are copied to a list for saveContactList; their order follows HashMap
        // iteration.
        List<com.calvidor.hxsdklib.chatuidemo.domain.User> users = new ArrayList<>(userlist.values());
        dao.saveContactList(users);
    }


}
