/*
 * Web screen built on BaseWebActivity's hooks for layout, WebView, extra views and data. Before
 * loading the Intent's "url" extra, it syncs a cookie with the access token for the
 * chronic-disease H5 base URL. The title bar starts hidden, and shouldOverrideUrl decides for each
 * navigation whether it shows. Two JavaScript-callable methods let the page close the screen.
 */
package com.calvidor.hxsdklib.ui.activity;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.calvidor.hxsdklib.R;
import com.calvidor.hxsdklib.chatuidemo.widget.LoadDialogHelper;
import com.calvidor.hxsdklib.chatuidemo.widget.TitleBar;
import com.calvidor.managementlib.Manager.WebCookieManager;
import com.calvidor.managementlib.config.UrlConstant;
import com.calvidor.managementlib.config.UserConstant;
import com.calvidor.managementlib.ui.BaseWebActivity;
import com.calvidor.managementlib.utils.Util;

public class H5HxLibActivity extends BaseWebActivity {

    private TitleBar mTitleBar;
    /**
     * Worked out and lowercased once when the activity is built; with no mapping it is "", and
     * contains("") then matches every URL, so the bar always stays hidden.
     */
    private final String h5Url = UrlConstant.urlMap.get(UrlConstant.ChronicDiseaseH5)==null?"":UrlConstant.urlMap.get(UrlConstant.ChronicDiseaseH5).toLowerCase();
    @Override
    protected int initLayout() {
        return R.layout.fragment_webview;
    }

    @Override
    protected WebView getWebView() {
        return (WebView) findViewById(R.id.webview);
    }

    @Override
    protected void initOtherView() {
        initTitleBar();
    }

    @Override
    protected void initOtherData() {
        String url = getIntent().getStringExtra("url");

        // With no URL extra, nothing is loaded and no cookie is set.
        if (!Util.isNullOrEmpty(url)) {
            String cookieValue = "AuthorizationToken="+UrlConstant.urlMap.get(UserConstant.access_token);
            WebCookieManager.getInstance().syncCookie(this, UrlConstant.urlMap.get(UrlConstant.ChronicDiseaseH5), cookieValue);
            // The cookie is synced first so that the first request already carries the token.
            mWebView.loadUrl(url);

        }
    }


    protected void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setButtonLeft(0, R.drawable.bg_sl_btn_back);
        mTitleBar.mButtonLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setButtonRight(View.GONE, "", R.drawable.ic_more);

        mTitleBar.setTextViewCenter("");
        // The bar stays hidden until a navigation to a URL outside the rules below shows it.
        mTitleBar.setVisibility(View.GONE);
    }


    @Override
    protected boolean shouldOverrideUrl(WebView view, String url) {
        // Matching ignores case. For example, "…/file.PDF" lowercases to end in "pdf" and hides
        // the bar. The first three endings have no dot, so any URL ending in "doc" also matches.
        String urllower = url.toLowerCase();
        if (urllower.contains(h5Url)){
            hideTitleBar();
        }else if (urllower.endsWith("doc") || urllower.endsWith("docx")|| urllower.endsWith("pdf") || urllower.endsWith("txt") || urllower.endsWith(".jpg") || urllower.endsWith(".png") || urllower.endsWith(".rar") || urllower.endsWith(".zip")){
            hideTitleBar();
        }else {
            showTitleBar();
        }

        // Returning false lets the WebView load every URL itself; this method only toggles the
        // title bar.
        return false;
    }


    private void showTitleBar() {
        mTitleBar.setVisibility(View.VISIBLE);
    }

    private void hideTitleBar() {
        mTitleBar.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        closeProgressDialog(); //无论加载是否成功，直接关闭加载小圈
        super.onBackPressed();
        finish();
    }

    private void closeProgressDialog() {
        LoadDialogHelper.getInstance().closeDialog();
    }

    private void goBackBtn() {
        finish();
        CloseinputMethod();
    }

    /**
     * Callable from page script once this object is exposed to the WebView; it finishes the screen
     * and then hides the soft keyboard.
     */
    @JavascriptInterface
    public void CloseWebView() {
        goBackBtn();
    }

    /**
     * The argument is ignored; this only finishes the screen and leaves the keyboard as it is.
     */
    @JavascriptInterface
    public void closeWebView(String param) {
        finish();
    }


    /**
     *  作用描述: 隐藏输入法
     */
    private void CloseinputMethod() {
        // With no focused view, or a view that has no window token, there is nothing to hide, so
        // the call is skipped.
        if(getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null){
            inputmanager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


}
