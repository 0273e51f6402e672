/*
 * Makes itself the default handler for every thread when it is constructed and remembers the
 * previous handler. On an uncaught exception it logs the package name, the thread name and the
 * throwable, then hands off to the previous handler if there was one. Constructing it twice chains
 * two instances.
 */
package com.calvidor.zoneapp.excation;

import android.content.Context;

import com.calvidor.managementlib.log.LogConsts;
import com.calvidor.managementlib.log.Logcat;

/**
 * 异常捕获：记下未捕获的异常，再交给此前的处理器（应用自己的上报、提示与退出）。
 */
public class CrashHandlerManager implements Thread.UncaughtExceptionHandler {

    private static final String TAG = LogConsts.TAG_PREFIX + "CrashHandlerManager";

    private final Context mContext;
    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    public CrashHandlerManager(Context context) {
        mContext = context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Logcat.e(TAG, mContext.getPackageName() + " crashed in thread " + thread.getName(), ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
