/*
 * A LitePalApplication base that installs a process-wide default uncaught-exception handler in
 * onCreate. Subclasses can hook in before creation, when a crash happens and before exit. Any
 * uncaught exception goes to the uncaughtException hook and then to exit, which kills the process.
 */
package com.calvidor.managementlib.ui;

import com.calvidor.managementlib.log.LogConsts;
import com.calvidor.managementlib.log.Logcat;

import org.litepal.LitePalApplication;

/**
 * 通用Application类
 */
public abstract class NetHospitalBaseApplication extends LitePalApplication {

    private final String TAG = LogConsts.TAG_PREFIX + "NetHospitalBaseApplication";

    /**
     * 在程序 'onCreate'之前进行的操作.
     */
    protected void onBeforeCreate(){
        // nothing.
    }

    /**
     * 'uncaughtException' 处理时触发此回调方法.
     * @param t
     * @param e
     */
    protected void uncaughtException(Thread t, Throwable e){
        Logcat.e(TAG, "Thread name is : " + t.getName(), e);
    }

    /**
     * 程序 'exit'之前触发回调方法.
     */
    protected <T> void onBeforeExit(T data){
        // nothing.
    }

    @Override
    public void onCreate() {
        // Runs before super.onCreate, so LitePal's own setup has not yet run inside this hook.
        onBeforeCreate();
        super.onCreate();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // The hook is guarded so that a failing subclass hook still leads to exit; an
                // Error thrown there is not caught.
                try {
                    NetHospitalBaseApplication.this.uncaughtException(t, e);
                }catch (Exception e1){
                    Logcat.e(TAG, "Failed to execute 'uncaughtException'.", e1);
                }
                NetHospitalBaseApplication.this.exit(null);
            }
        });
    }

    /**
     * 退出此App.
     */
    public final <T> void exit(T data) {
        onBeforeExit(data);
        // Kills this app's own process; System.exit follows in case the kill has not ended it yet.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
