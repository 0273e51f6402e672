/*
 * Hosts one web fragment in R.id.id_content, picked by class name from the launching Intent.
 * getIntentData reads the URL, the class name and a nested Bundle under the keys that
 * BaseFragment.startWebActivity writes. initViews repacks the URL and nested Bundle as the
 * fragment's arguments and asks the subclass's createFragment for an instance. If createFragment
 * returns null, no fragment is added and the container stays empty.
 */
package com.calvidor.hxsdklib.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.calvidor.hxsdklib.R;
import com.calvidor.hxsdklib.ui.fragment.BaseWebviewFragment;

/**
 * Activity基类
 *      统一展示webview的Fragment
 */
public abstract class BaseWebviewActivity extends BaseActivity {


    /**
     * The extra keys are shared with the launching side, so any rename must match both writer and
     * reader.
     */
    public static final String CLASSNAME = "frag_tag";
    public static final String BUNDLE_PARAMETER = "bundle_tag";


    protected BaseWebviewFragment mbackHandledFragment;
    protected Bundle mBundle;
    protected String mclassName = null;
    protected String mWebUrl = null;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_basewebview);
    }

    protected abstract Fragment createFragment(String cardName);

    @Override
    protected void getIntentData() {

        Intent intent = getIntent();
        // getExtras() is null when the launch carries no extras; an empty Bundle is used then. A missing
        // URL becomes "", and a missing class name becomes null.
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        mWebUrl = extras.getString("webUrl", "");
        mclassName = extras.getString(CLASSNAME, null);
        // This is null when no nested Bundle was sent, and a null Bundle is then passed into the
        // fragment's arguments.
        mBundle = extras.getBundle(BUNDLE_PARAMETER);
        Log.i(TAG, "网页加载地址 getIntentData: " + mWebUrl + ",获取Fragmet:" + mclassName
                + ",获取的bundle 参数数据：" + mBundle);
    }

    @Override
    protected void initViews() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fTransaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putBundle(BUNDLE_PARAMETER, mBundle);
        bundle.putString("webUrl", mWebUrl);
        // mclassName may be null here when the extra was absent; createFragment must deal with
        // that.
        Fragment fragment = createFragment(mclassName);
        if (fragment != null) {
            fragment.setArguments(bundle);
            fTransaction.replace(R.id.id_content, fragment);
            // Commits even after the state has been saved, where commit() would throw, but the
            // change may then be lost on restore.
            fTransaction.commitAllowingStateLoss();
        }

    }

    @Override
    protected void initEvent() {

    }


    @Override
    protected void clear() {

    }
}
