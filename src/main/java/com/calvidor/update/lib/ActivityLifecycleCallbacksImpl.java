/*
 * Watches one activity through the application's lifecycle callbacks to tell the update caller
 * when the user comes back from the system installer. The caller sets the flag after launching the
 * installer. The next resume of that same activity clears the flag and reports once, and
 * destroying that activity unregisters this listener. Events of other activities, and the
 * remaining lifecycle hooks, are ignored.
 */
package com.calvidor.update.lib;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.calvidor.update.lib.consts.UpdateConsts;

/**
 * 前台升级时监听发起升级的Activity：打开系统安装界面后回到该Activity时，通知调用者
 * {@link UpdateConsts#STATUS_EXIT_SYSTEM_INTALL_APP}；该Activity销毁时不再监听。
 */
public class ActivityLifecycleCallbacksImpl implements Application.ActivityLifecycleCallbacks {

    private final Activity mActivity;
    private final IUpdateNotifier mUpdateNotifier;
    /**
     * Volatile, so a value set on any thread is seen by the main-thread resume check.
     */
    private volatile boolean mOpenedInstallApp = false;

    public ActivityLifecycleCallbacksImpl(Activity activity, IUpdateNotifier updateNotifier) {
        mActivity = activity;
        mUpdateNotifier = updateNotifier;
    }

    /**
     * 已打开系统安装界面
     */
    public void setOpenedInstallApp(boolean openedInstallApp) {
        mOpenedInstallApp = openedInstallApp;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity == mActivity && mOpenedInstallApp) {
            // Cleared before notifying, so a later resume of the same activity does not report
            // again.
            mOpenedInstallApp = false;
            if (mUpdateNotifier != null) {
                mUpdateNotifier.onComplete(UpdateConsts.STATUS_EXIT_SYSTEM_INTALL_APP.getStatusCode(),
                        UpdateConsts.STATUS_EXIT_SYSTEM_INTALL_APP.getStatusMsg());
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == mActivity) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
