/*
 * Base for an Activity built around one WebView that the subclass supplies. initView gets the
 * input method service, takes the WebView from getWebView, configures it, then calls
 * initOtherView; initData only forwards to initOtherData, and initLisenter does nothing. Page
 * navigation is routed through the anonymous WebViewClient to the subclass's shouldOverrideUrl.
 */
package com.calvidor.managementlib.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 显示一个WebView的Activity基类。子类给出布局与WebView，WebView开启JavaScript，并把子类以
 * "android"注册为JavaScript接口（页面脚本调用子类的@JavascriptInterface方法）。
 */
public abstract class BaseWebActivity extends BaseActivity {

    protected WebView mWebView;
    protected InputMethodManager inputmanager;

    @Override
    protected void initView() {
        inputmanager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getWebView runs after setContentView, so it can find the view in the layout; it must not
        // return null, because initWebView uses the view at once.
        mWebView = getWebView();
        initWebView();
        initOtherView();
    }

    @Override
    protected void initData() {
        initOtherData();
    }

    @Override
    protected void initLisenter() {
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // Every page this WebView loads can call the subclass's annotated methods under the name
        // "android".
        mWebView.addJavascriptInterface(this, "android");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL itself.
                return shouldOverrideUrl(view, url);
            }
        });
    }

    /**
     * @return 布局中的WebView
     */
    protected abstract WebView getWebView();

    protected abstract void initOtherView();

    protected abstract void initOtherData();

    /**
     * 页面内跳转时调用，返回true表示由子类处理、WebView不加载
     */
    protected abstract boolean shouldOverrideUrl(WebView view, String url);
}
