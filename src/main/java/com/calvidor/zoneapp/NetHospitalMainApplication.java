/*
 * Sets up the application process: onCreate initializes LitePal, registers the database helper,
 * starts the server environment chosen by AccessServerConfig, installs the crash manager, starts
 * periodic log saving, sets the client type and starts the push service, in that order. An
 * uncaught exception first goes to the base class, is then reported to Umeng analytics, and a
 * toast is shown on a short-lived helper thread with its own Looper while the crashing thread
 * waits. mLooper is the state shared by that helper thread and the waiting thread. onBeforeExit
 * stops the log scheduler that onCreate started.
 */
package com.calvidor.zoneapp;

import android.content.Context;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.view.Gravity;
import android.widget.Toast;

import com.calvidor.hxsdklib.ClientConfig;
import com.calvidor.hxsdklib.SingletonApplication;
import com.calvidor.managementlib.db.NetHospitalDBCreator;
import com.calvidor.managementlib.db.NetHospitalDBHelper;
import com.calvidor.managementlib.db.NetHospitalUpdater18;
import com.calvidor.managementlib.log.LogConsts;
import com.calvidor.managementlib.log.Logger;
import com.calvidor.managementlib.log.SaveScheduler;
import com.calvidor.managementlib.ui.NetHospitalBaseApplication;
import com.calvidor.managementlib.utils.AccessServerConfig;
import com.calvidor.zoneapp.excation.CrashHandlerManager;
import com.calvidor.zoneapp.utils.BDPushUtils;
import com.umeng.analytics.MobclickAgent;

import hugo.weaving.DebugLog;

import org.litepal.LitePalApplication;
import org.litepal.tablemanager.Connector;

public class NetHospitalMainApplication extends NetHospitalBaseApplication {

    private static final String TAG = LogConsts.TAG_PREFIX
            + NetHospitalMainApplication.class.getSimpleName();//TAG

    public static boolean shareActivityIsExistent = false;

    /**
     * Milliseconds the crashing thread waits in showUncaughtMessage before the helper thread's
     * looper is quit, giving the toast about three seconds on screen.
     */
    private static final int WAIT_TIME_BEFORE_QUIT = 3000;

    /**
     * Looper of the helper thread made in showUncaughtMessage; that thread sets it, and the
     * waiting thread quits and clears it.
     */
    private Looper mLooper;



    @Override
    protected void onBeforeCreate() {
        Logger.i(TAG, "onBeforeCreate()");
        super.onBeforeCreate();

    }

    @Override
    public void onCreate() {
        super.onCreate();

        initLitePal();
        // Registers the creator and the NetHospitalUpdater18 upgrader, built with this
        // application, once LitePal is initialized and before the environment setup runs.
        NetHospitalDBHelper.setNetHospitalDBHelper(new NetHospitalDBCreator(), new NetHospitalUpdater18(this));
        initAPPEnvironment();
        initCrashHandler();
        // 定时保存日志；退出时 onBeforeExit 停止并再保存一次
        SaveScheduler.instance(this, getPackageName()).start();

        ClientConfig.getInstance(this).setAppClientType(0);
        setupDebug();

        //初始化百度推送服务
        BDPushUtils.startBDPushService(this);
    }


    @DebugLog
    private void initLitePal() {
        LitePalApplication.initialize(this);
        // Getting the database from Connector opens it, so its schema version can be read and
        // logged right after initialization.
        int dbversion = Connector.getDatabase().getVersion();
        Logger.i(TAG,"litpal框架db数据库版本号："+dbversion);
    }

    private void setupDebug() {
    }

    /**
     * <p>@Description: 初始化应用运行环境 </p>
     */
    @DebugLog
    private void initAPPEnvironment() {
        // Mode picks the server environment: modes 0, 1 and 2 pass 2, 1 and 3 to onInit, e.g. mode
        // 2 logs the test address and calls onInit(this, 3). Any other mode logs nothing and skips
        // onInit.
        int iMode = AccessServerConfig.getInstance(this).getMode();
        String strAddress = AccessServerConfig.getInstance(this).getAccessServerAddress();
        switch (iMode) {
            case 0:
                Logger.i(TAG, "\t正式环境:" + strAddress);
                SingletonApplication.getInstance().onInit(this, 2);
                break;
            case 1:
                Logger.i(TAG, "\t试用环境:" + strAddress);
                SingletonApplication.getInstance().onInit(this, 1);
                break;
            case 2:
                Logger.i(TAG, "\t测式环境:" + strAddress);
                SingletonApplication.getInstance().onInit(this, 3);
                break;
        }
    }

    /**
     * 初始化异常捕获监听器
     */
    @DebugLog
    private void initCrashHandler() {
        // The instance is not stored; only what its constructor does remains.
        new CrashHandlerManager(getApplicationContext());
    }


    @Override
    protected void uncaughtException(Thread thread, Throwable ex) {
        // Base handling runs first, then the error is reported and the message shown; this method
        // returns only after showUncaughtMessage's wait ends.
        super.uncaughtException(thread, ex);
        MobclickAgent.reportError(this,ex);
        showUncaughtMessage();
    }

    /**
     * 未捕捉到的异常时，提示界面出现bug
     */
    private void showUncaughtMessage() {
        new Thread() {
            public void run() {
                // A Toast needs a Looper on the thread that shows it, so this helper thread
                // prepares its own rather than using the thread that crashed.
                Looper.prepare();
                mLooper = Looper.myLooper();
                Toast toast = Toast.makeText(getApplicationContext(), NetHospitalMainApplication.this
                        .getResources().getString(R.string.nethospiatl_exception_tips),
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // Blocks the helper thread until the waiting thread quits mLooper.
                Looper.loop();

            }
        }.start();

        try {
            // Holds the calling thread for WAIT_TIME_BEFORE_QUIT ms while the toast is visible; an
            // interrupt only ends the wait early.
            Thread.sleep(WAIT_TIME_BEFORE_QUIT);
        } catch (InterruptedException e) {

        }

        if (mLooper != null) {
            // Quitting ends Looper.loop(), so the helper thread finishes; clearing the field
            // leaves no looper for a later call.
            mLooper.quit();
            mLooper = null;
        }
    }

    @Override
    public <T> void onBeforeExit(T ARG) {
        Logger.i(TAG, "onBeforeExit(T ARG)");
        // Stops the scheduler started in onCreate, obtained with the same arguments as there.
        SaveScheduler.instance(this,getPackageName()).stop();
    }

    @Override
    protected void attachBaseContext(Context base) {
      super.attachBaseContext(base);
      // MultiDex.install runs in attachBaseContext, before onCreate, so classes in secondary dex
      // files can be loaded by the later setup.
      MultiDex.install(this);
    }
}
