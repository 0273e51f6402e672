/*
 * Wraps the Easemob client for the app. The constructor registers the single shared instance;
 * onInit configures the SDK with auto-login and creates the notifier, so getNotifier returns null
 * before it runs. Group sync results go out to the registered HXSyncListeners, and
 * notifyForRecevingEvents starts global message handling once per login. logout calls reset only
 * after the SDK reports success, which clears the sync flags and the notification so the next
 * login runs the same sequence again.
 */
package com.calvidor.hxsdklib.applib.controller;

import android.content.Context;

import com.calvidor.hxsdklib.SingletonApplication;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

/**
 * 环信SDK帮助类：初始化SDK，新消息提醒，群组同步及其监听。应用内只有一个实例
 * （由 SingletonApplication.onInit 建立）。
 */
public abstract class HXSDKHelper {

    /**
     * 群组同步结束的监听
     */
    public interface HXSyncListener {
        void onSyncSucess(boolean success);
    }

    /**
     * The most recently constructed helper, set in the constructor; getInstance returns null until
     * a subclass has been built.
     */
    private static HXSDKHelper me = null;

    protected Context appContext = null;
    private HXNotifier notifier = null;
    /**
     * Guarded by synchronizing on the list itself; being final, the lock object never changes.
     */
    private final List<HXSyncListener> syncGroupsListeners = new ArrayList<HXSyncListener>();
    protected boolean isContactsSyncedWithServer = false;
    /**
     * One-shot guard for notifyForRecevingEvents, cleared again by reset.
     */
    private boolean alreadyNotified = false;

    protected HXSDKHelper() {
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    /**
     * 以给定的APP KEY初始化环信SDK
     */
    public synchronized void onInit(Context context, String appKey) {
        appContext = context;
        EMOptions options = new EMOptions();
        options.setAppKey(appKey);
        // With auto-login on, the SDK can restore an earlier session at startup, which isLogined
        // then reports.
        options.setAutoLogin(true);
        EMClient.getInstance().init(context, options);
        // Created after the SDK init, so reset, which calls notifier.reset, must not run before
        // onInit.
        notifier = new HXNotifier(context);
    }

    public HXNotifier getNotifier() {
        return notifier;
    }

    public void addSyncGroupListener(HXSyncListener listener) {
        synchronized (syncGroupsListeners) {
            // Duplicates are skipped, so adding the same listener twice still gives one callback
            // per sync.
            if (!syncGroupsListeners.contains(listener)) {
                syncGroupsListeners.add(listener);
            }
        }
    }

    public void removeSyncGroupListener(HXSyncListener listener) {
        synchronized (syncGroupsListeners) {
            syncGroupsListeners.remove(listener);
        }
    }

    /**
     * 在后台线程从服务器取当前用户加入的群组（更新本地群组），结果交给callback
     */
    public void asyncFetchGroupsFromServer(final EMCallBack callback) {
        // getJoinedGroupsFromServer blocks, so it runs on a new worker thread, and the callback
        // also runs on that thread, not the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                    // callback must not be null. Only HyphenateException is caught, so any other
                    // exception ends the thread with neither callback method called.
                    callback.onSuccess();
                } catch (HyphenateException e) {
                    callback.onError(e.getErrorCode(), e.getDescription());
                }
            }
        }, "fetch-groups").start();
    }

    public void noitifyGroupSyncListeners(boolean success) {
        List<HXSyncListener> listeners;
        synchronized (syncGroupsListeners) {
            // Copies the list under the lock and calls the listeners outside it, so a listener may
            // add or remove itself during its callback without a ConcurrentModificationException.
            listeners = new ArrayList<HXSyncListener>(syncGroupsListeners);
        }
        for (HXSyncListener listener : listeners) {
            listener.onSyncSucess(success);
        }
    }

    /**
     * 联系人（登录时建立的列表）是否已就绪
     */
    public boolean isContactsSyncedWithServer() {
        return isContactsSyncedWithServer;
    }

    /**
     * 群组与联系人都已同步后调用：开始接收消息事件（注册全局监听，只做一次）
     */
    public synchronized void notifyForRecevingEvents() {
        // Later calls return here until reset clears the flag, so setGlobalListeners is reached at
        // most once per login.
        if (alreadyNotified) {
            return;
        }
        alreadyNotified = true;
        SingletonApplication.getInstance().setGlobalListeners();
    }

    /**
     * 退出登录，清空帮助类中的状态；callback可为null
     */
    public void logout(boolean unbindToken, final EMCallBack callback) {
        EMClient.getInstance().logout(unbindToken, new EMCallBack() {
            @Override
            public void onSuccess() {
                // State is cleared only on success; on error the flags and the notification stay
                // as they were and only the caller's callback hears of it.
                reset();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String error) {
                if (callback != null) {
                    callback.onError(code, error);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }
        });
    }

    public boolean isLogined() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    /**
     * DemoHXSDKHelper overrides this to clear its contacts and calls super first, so an override
     * must keep that super call.
     */
    protected void reset() {
        isContactsSyncedWithServer = false;
        alreadyNotified = false;
        notifier.reset();
    }
}
