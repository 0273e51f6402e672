/*
 * Base fragment that ties each subclass to shared helpers and a fixed view setup. onAttach keeps
 * the host Activity, hands it to the loading-dialog and network-listener singletons, and registers
 * this fragment for network-change callbacks. onCreate reads the starting network state, and
 * getSelfNetworkType then updates it. onCreateView inflates initLayoutId and runs initViews,
 * initData and initListener in that order. The start helpers fill in the extras that
 * BaseWebviewActivity.getIntentData reads.
 */
package com.calvidor.hxsdklib.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvidor.hxsdklib.applib.utils.NetworkConneListener;
import com.calvidor.hxsdklib.applib.utils.NetworkConnectionTools;
import com.calvidor.hxsdklib.chatuidemo.widget.LoadDialogHelper;
import com.calvidor.hxsdklib.ui.activity.BaseWebviewActivity;

/**
 * Fragment 父类
 */

public abstract class BaseFragment extends Fragment implements NetworkConneListener.NetworkCallBack{

    protected Activity mContext;
    protected String TAG;
    /**
     * volatile makes a write from the network callback visible to reads on any other thread.
     */
    protected volatile int mNetWorkState;//网络状态标识

    protected abstract void initViews(View view);
    protected abstract void initData();
    protected abstract void initListener();
    protected abstract int initLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is attached to a Context that is not an
        // Activity.
        mContext = (Activity)context;
        LoadDialogHelper.getInstance().initContext(mContext);
        NetworkConneListener.getInstance().initContext(mContext);
        NetworkConneListener.getInstance().initNetworkCallBack(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
        mNetWorkState = NetworkConnectionTools.getNetworkState(mContext);
    }

    /**
     * 统一初始化UI接口，默认方法
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root's XML layout params are not applied to a container, and the
        // view is returned unattached for the fragment manager to add.
        View view = inflater.inflate(initLayoutId(), null);
        initViews(view); //初始化控件
        initData(); //初始化数据
        initListener(); //初始化监听器
        return view;
    }

    /**
     * Started from the host Activity with no request code; a null parameter Bundle reaches the web
     * activity as a missing nested Bundle.
     */
    protected void startWebActivity(Class<?> cls, String webUrl, Bundle parameter, String fragCassName) {
        Intent intent = new Intent(mContext, cls);
        Bundle bundle = new Bundle();
        bundle.putString("webUrl", webUrl);
        bundle.putString(BaseWebviewActivity.CLASSNAME, fragCassName);
        bundle.putBundle(BaseWebviewActivity.BUNDLE_PARAMETER, parameter);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    protected void startWebActivityForResult(Class<?> cls, String webUrl, Bundle parameter, String fragCassName) {
        Intent intent = new Intent(mContext, cls);
        Bundle bundle = new Bundle();
        bundle.putString("webUrl", webUrl);
        bundle.putString(BaseWebviewActivity.CLASSNAME, fragCassName);
        bundle.putBundle(BaseWebviewActivity.BUNDLE_PARAMETER, parameter);
        intent.putExtras(bundle);
        // Started on the host Activity, so the result comes to the Activity's onActivityResult
        // with requestCode 10001, not to this fragment.
        getActivity().startActivityForResult(intent, 10001);
    }

    /***
     * 作用描述: 网络改变接口
     *
     */
    @Override
    public void getSelfNetworkType(int type) {
        mNetWorkState = type;
    }
}
