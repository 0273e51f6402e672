/*
 * Base activity that, on creation, applies a status-bar styling step chosen by client type and
 * registers a receiver so that a broadcast of QUIT_ACTION finishes it. The receiver is
 * unregistered in onDestroy, so registration and unregistration pair across the lifecycle.
 * Subclasses also inherit the back(View) handler and the notifier reset on resume.
 */
package com.calvidor.hxsdklib.applib.controller;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.calvidor.hxsdklib.ClientConfig;
import com.calvidor.hxsdklib.chatuidemo.utils.RomUtil;

public class Base_Activity extends FragmentActivity {
    private QuitBroadcastReceiver receiver;
    public static final String QUIT_ACTION = "com.calvidor.quit";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initWindow();

        receiver = new QuitBroadcastReceiver();
        // Each instance registers its own receiver, so one QUIT_ACTION broadcast finishes every
        // live activity of this class and its subclasses.
        this.registerReceiver(receiver, new IntentFilter(QUIT_ACTION));
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initWindow() {
        int appType = ClientConfig.getInstance(this).getAppClientType();
        // Client types 0 and 1 leave the window unchanged, and so does any type not listed. Only
        // type 2 asks RomUtil for an immersive status bar. The two ROM checks are independent, so
        // both calls run if both report true.
        switch (appType) {
            case 0:
            case 1: {
                break;
            }
            case 2:
                // 沉浸式状态栏
                if (RomUtil.isMiuiV6OrV7()) {
                    RomUtil.setMiuiImmerseStatusBar(this);
                }
                if (RomUtil.isFlyme()) {
                    RomUtil.setFlymeImmerseStatusBar(getWindow(), true);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared notifier is reset each time an activity of this class comes back to the
        // foreground.
        HXSDKHelper.getInstance().getNotifier().reset();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 返回到上一层
     */
    public void back(View view) {
        // The public (View) signature fits an XML onClick handler.
        finish();
    }

    private void closeActivity(Intent intent) {
        String action = intent.getAction();
        // The match ignores case, and the receiver is registered only for QUIT_ACTION.
        if (action.equalsIgnoreCase(QUIT_ACTION)) {
            System.out.println("结束当前activity");
            finish();
        }
    }

    private class QuitBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            closeActivity(intent);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(receiver);
    }

}
