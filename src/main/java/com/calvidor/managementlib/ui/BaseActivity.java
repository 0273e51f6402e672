/*
 * Sets up an Activity in a fixed order: content view from initLayout, then initView, initData and
 * initLisenter, so data and listeners can use views already found.
 */
package com.calvidor.managementlib.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity基类：onCreate中依次 设置布局、初始化控件、初始化数据、设置监听
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initLayout());
        initView();
        initData();
        initLisenter();
    }

    /**
     * @return 布局资源ID
     */
    protected abstract int initLayout();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initLisenter();
}
