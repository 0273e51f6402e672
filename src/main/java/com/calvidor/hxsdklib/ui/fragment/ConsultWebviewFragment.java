/*
 * Consult page built on BaseWebviewFragment: it supplies the fragment_webview layout and its
 * webview view, and opens target-marked URLs in a new ConsultWebviewActivity. Every other hook is
 * empty, and with interception off, ordinary links load in place.
 */
package com.calvidor.hxsdklib.ui.fragment;

import android.view.View;

import com.calvidor.hxsdklib.R;
import com.calvidor.hxsdklib.ui.activity.ConsultWebviewActivity;

/**
 * Function:  咨询WebView
 */
public class ConsultWebviewFragment extends BaseWebviewFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_webview;
    }

    @Override
    protected View getWebView(View view) {
        return view.findViewById(R.id.webview);
    }

    @Override
    protected String[] getHomePageRequestUrl() {
        // An empty list means no page counts as a home page, so back presses always go through
        // goBack.
        return new String[0];
    }

    @Override
    protected void interceptUrlLoading(String url) {

    }

    @Override
    protected boolean getInterceptUrlEnable() {
        return false;
    }

    @Override
    protected void reStartWebView(String url) {
        startWebActivity(ConsultWebviewActivity.class, url, null, ConsultWebviewFragment.class.getName());
    }

    @Override
    protected void netDiagnoseEnable(boolean enable, int errorType) {

    }

    @Override
    protected void onPageStartedLoad(String url) {

    }

    @Override
    protected void onPageFinishedLoad(String url) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }
}
