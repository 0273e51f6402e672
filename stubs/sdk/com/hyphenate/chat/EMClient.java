/*
 * Stand-in for the Easemob (Hyphenate) IM SDK, which no registry serves: the members this
 * project calls. It is a sign-in service kept in memory (see EMCloud), not a rebuilt IM cloud:
 * login answers for any user name the code passes (an account is made at its first sign-in; a
 * later sign-in must give the same password), groups and messages live for the life of the JVM,
 * and the signed-in user is kept in the app's preferences so init() resumes the session as the
 * SDK's auto-login does. Calls answer on the calling thread.
 */
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;

public class EMClient {
    private static final String PREFS = "hyphenate_stand_in";
    private static final String KEY_USER = "current_user";
    private static final EMClient instance = new EMClient();

    private Context context;
    private EMOptions options;
    private String currentUser;
    private EMGroupManager groupManager = new EMGroupManager();
    private EMChatManager chatManager = new EMChatManager();
    private EMCallManager callManager = new EMCallManager();

    private EMClient() {
    }

    public static EMClient getInstance() {
        return instance;
    }

    /** Starts the SDK for this process: the device caches start empty. */
    public synchronized void init(Context context, EMOptions options) {
        this.context = context.getApplicationContext();
        this.options = options;
        groupManager = new EMGroupManager();
        chatManager = new EMChatManager();
        callManager = new EMCallManager();
        currentUser = options.getAutoLogin() ? prefs().getString(KEY_USER, null) : null;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void login(String username, String password, EMCallBack callback) {
        int code = 0;
        String error = null;
        synchronized (EMCloud.class) {
            if (context == null) {
                code = EMError.GENERAL_ERROR;
                error = "SDK is not initialized";
            } else if (TextUtils.isEmpty(username)) {
                code = EMError.INVALID_USER_NAME;
                error = "username is empty";
            } else if (TextUtils.isEmpty(password)) {
                code = EMError.INVALID_PASSWORD;
                error = "password is empty";
            } else if (currentUser != null && !currentUser.equals(username)) {
                code = EMError.USER_ALREADY_LOGIN;
                error = "User " + currentUser + " is already logged in";
            } else if (EMCloud.passwords.containsKey(username)
                    && !EMCloud.passwords.get(username).equals(password)) {
                code = EMError.USER_AUTHENTICATION_FAILED;
                error = "username or password is wrong";
            } else {
                EMCloud.passwords.put(username, password);
                currentUser = username;
                prefs().edit().putString(KEY_USER, username).commit();
            }
        }
        if (error != null) {
            callback.onError(code, error);
            return;
        }
        callback.onSuccess();
        chatManager.deliverPending();
    }

    /** Signs out and empties the device caches; the callback may be null. */
    public void logout(boolean unbindToken, EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
            groupManager.clear();
            chatManager.clear();
            if (context != null) {
                prefs().edit().remove(KEY_USER).commit();
            }
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    Context getContext() {
        return context;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMCallManager callManager() {
        return callManager;
    }
}
