/*
 * Base screen that fixes the startup order for its subclasses. onCreate hides the title bar, keeps
 * the class name as a log tag and itself as the context, and passes the context to the
 * loading-dialog helper. It then registers with the default EventBus, measures the display, and
 * calls the four abstract hooks in order: layout, intent data, views, listeners. onDestroy
 * unregisters from EventBus and then calls clear. The navigation helpers copy an optional Bundle
 * into the Intent and play a slide transition.
 */
package com.calvidor.hxsdklib.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Window;

import com.calvidor.hxsdklib.chatuidemo.widget.LoadDialogHelper;

import de.greenrobot.event.EventBus;

public abstract class BaseActivity extends FragmentActivity {

    protected String TAG;
    protected Context mContext;
    protected int mWindowWidth; //屏幕宽度
    protected int mWindowHeight; //屏幕高度
    protected float mDensity; //屏幕密度



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature must be requested before any content is set, so this line has to stay
        // ahead of the setContentView hook below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        TAG = getClass().getName();
        mContext = this;
        LoadDialogHelper.getInstance().initContext(mContext);
        EventBus.getDefault().register(this);

        // Runs before the hooks, so initViews in a subclass can already read the screen size and
        // density.
        getWindowSize();//获取屏幕参数
        setContentView();//设置布局
        getIntentData();//获取传递数据
        initViews();//初始化控件
        initEvent();//事件相应
    }

    protected void getWindowSize(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        mDensity = dm.density;
        mWindowWidth = dm.widthPixels;
        mWindowHeight = dm.heightPixels;
    }

    protected abstract void setContentView();
    protected abstract void getIntentData();
    protected abstract void initViews();
    protected abstract void initEvent();

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the destroyed activity stops receiving events.
        EventBus.getDefault().unregister(this);
        clear();
    }

    protected abstract void clear();

    /**
     * A null bundle starts the activity with no extras; any bundle is copied into the Intent
     * before it starts.
     */
    protected void startActivity(Class<? extends BaseActivity> activity, Bundle bundle) {
        Intent intent = new Intent(mContext, activity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        ((Activity)mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    protected void startActivity() {
    }

    /**
     * Under EventBus naming, events of type Message arrive here on the main thread; the empty
     * default gives every subclass at least one subscriber method.
     */
    public void onEventMainThread(Message msg) {
    }

    /**
     * The int is passed on as the request code, so onActivityResult gets it back as requestCode.
     */
    protected void startActivityForResult(Class<? extends BaseActivity> activity, Bundle bundle, int resultCode) {
        Intent intent = new Intent(mContext, activity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, resultCode);
        ((Activity)mContext).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
