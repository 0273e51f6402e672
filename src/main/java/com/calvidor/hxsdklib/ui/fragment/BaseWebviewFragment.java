/*
 * Hosts a web page in a fragment. initViews reads the start URL from the arguments, configures the
 * WebView settings, installs WebViewClientObject, WebChromeClientObject and the download listener,
 * then loads the page. Each navigation passes through WebViewClientObject. It hands H5 payment
 * URLs to PayTask on a background thread and routes other URLs to subclass hooks. Page start and
 * finish drive load timing and the shared LoadDialogHelper dialog. Back handling (onBackPressed,
 * the dialog key listener and goBack) combines mWebUrl, mBackUrl, mSubPage and the subclass's
 * home-page URL list to choose between WebView history and finishing the activity.
 */
package com.calvidor.hxsdklib.ui.fragment;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.calvidor.hxsdklib.DownloadTask;
import com.calvidor.hxsdklib.TimeStatisticsUtils;
import com.calvidor.hxsdklib.applib.utils.Tools;
import com.calvidor.hxsdklib.chatuidemo.widget.LoadDialogHelper;

import java.io.File;

/**
 * Function:  WebView基类
 */
public abstract class BaseWebviewFragment extends BaseFragment {
    protected static final String JAVASCRIPT_NAME = "android";
    protected BackHandlerInterface backHandlerInterface;
    protected WebView mWebView = null;
    protected String mWebUrl = null;
    /**
     * Marker substring: a clicked URL containing it is opened through reStartWebView, and a
     * fragment whose own start URL contains it finishes its activity on back.
     */
    protected final String target = "target=_blank";
    protected Bundle mBundle;
    /**
     * Argument key for the start URL; argumentsParams uses an empty string when the key or the
     * arguments are missing.
     */
    public static final  String WEB_URL = "webUrl";
    // 需要跳转的Activity的请求码
    public static final int REQUEST_CODE = 10001;
    /**
     * Only read in this class: when empty, goBack finishes the activity instead of stepping back,
     * and onBackPressed may decline the event.
     */
    protected String mBackUrl = null;
    /**
     * Set through setSubPageEnable; checkSubBackUrl clears it the first time a matching back URL
     * finishes the activity, so that exit happens once.
     */
    protected boolean mSubPage = false;
    //获取布局文件
    protected abstract int getLayoutId();

    //返回Webview对象
    protected abstract View getWebView(View view);

    //获取主页地址。当前界面为子界面
    protected abstract String[] getHomePageRequestUrl();

    //URL拦截
    protected abstract void interceptUrlLoading(String url);

    /**
     * Consulted only for URLs without the target marker; when true, shouldOverrideUrlLoading calls
     * interceptUrlLoading instead of loading the URL itself.
     */
    protected abstract boolean getInterceptUrlEnable();

    //如果URL包含"target=_blank"，重新加载Webview
    protected abstract void reStartWebView(String url);

    //网络检测是否允许加载url
    protected abstract void netDiagnoseEnable(boolean enable, int errorType);

    //页面开始加载
    protected abstract void onPageStartedLoad(String url);

    //页面加载结束
    protected abstract void onPageFinishedLoad(String url);

    private class WebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Files are kept in a download folder under external storage; mkdir creates only this
            // last directory level.
            String path = Environment.getExternalStorageDirectory() + "/download";
            File directoty = new File(path);
            if (!directoty.exists()) {
                directoty.mkdir();
            }
            String fileName = Tools.getFileName(url);
            String filePath = path + "/" + fileName;
            File file = new File(filePath);
            // A file already saved under the same name derived from the URL is opened with the
            // intent built by Tools instead of being fetched again.
            if (file.exists()) {
                File file1 = new File(filePath);
                Intent intent = Tools.getFileIntent(file1);
                startActivity(intent);
            } else {
                // Otherwise DownloadTask is given the file name and target path and started with
                // the URL.
                DownloadTask task = new DownloadTask(mContext, fileName, filePath);
                task.execute(url);
            }
        }
    }

    /**
     * 键盘监听
     */
    protected DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Attached to the loading dialog, so pressing Back while the dialog shows runs goBack
            // unless the start URL matches a home page; returning false leaves the key to the
            // dialog's default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && !isSecondaryPage(mWebUrl)) {
                goBack();
            }
            return false;
        }
    };

    /**
     * webviewclient
     */
    protected class WebViewClientObject extends WebViewClient implements LoadDialogHelper.ItimeOutListener {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            // PayTask extracts order info from the URL; a non-empty result marks this navigation
            // as an H5 payment.
            final PayTask task = new PayTask(mContext);
            final String orderInfo = task.fetchOrderInfoFromH5PayUrl(url);
            if (!TextUtils.isEmpty(orderInfo)) {
                Log.i(TAG, "H5 Pay Url:" + url);
                // h5Pay runs on a new thread, and its return URL is loaded back on the UI thread,
                // because the WebView must be used from there.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final H5PayResultModel result = task.h5Pay(orderInfo, true);
                        Log.i(TAG, "H5 Pay ReturnUrl:" + result.getReturnUrl());
                        if (!TextUtils.isEmpty(result.getReturnUrl())) {
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.loadUrl(result.getReturnUrl());
                                }
                            });
                        }
                    }
                }).start();
            } else {
                // Non-payment URLs are routed in this order: the target marker opens a new page,
                // then subclass interception if enabled, otherwise the URL loads in this WebView;
                // netDiagnoseEnable(false, 0) follows each case.
                if (url.contains(target)) {
                    reStartWebView(url);
                } else if (getInterceptUrlEnable()) {
                    interceptUrlLoading(url);
                } else {
                    mWebView.loadUrl(url);
                }
                netDiagnoseEnable(false, 0);
            }
            // Returning true for every URL means the WebView never loads a clicked link on its
            // own; each load happens only through the branches above.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The start time pairs with the end time set in onPageFinished before record(url); a
            // second onPageStarted before the finish overwrites the start.
            TimeStatisticsUtils.getInstance().setStartTime(System.currentTimeMillis());
            LoadDialogHelper.getInstance().showDialog(true);
            onPageStartedLoad(url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            TimeStatisticsUtils.getInstance().setEndTime(System.currentTimeMillis());
            TimeStatisticsUtils.getInstance().record(url);
            LoadDialogHelper.getInstance().closeDialog();
            onPageFinishedLoad(url);
            super.onPageFinished(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 默认实现会取消加载
            super.onReceivedSslError(view, handler, error);
        }

        /**
         * Timeout callback from LoadDialogHelper.ItimeOutListener; it only closes the loading
         * dialog.
         */
        @Override
        public void onTimeOut(String mesage) {
            LoadDialogHelper.getInstance().closeDialog();
        }
    }

    /**
     * webviewchromeclient
     */
    protected class WebChromeClientObject extends WebChromeClient {
        @Override
        public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
            // Each time the quota is reached, the granted size is doubled from the request, e.g. a
            // request of 6 MB is granted 12 MB.
            quotaUpdater.updateQuota(requiredStorage * 2);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Focus is requested on every progress update, so the WebView keeps input focus while
            // the page loads.
            view.requestFocus();
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected int initLayoutId() {
        return getLayoutId();
    }

    /**
     * Order matters: the dialog helper needs its context and key listener before any page start
     * shows it, the arguments must be read before loadUrl(mWebUrl), and the clients must be
     * installed before the load so the first page goes through WebViewClientObject.
     */
    @Override
    protected void initViews(View view) {
        LoadDialogHelper.getInstance().initContext(mContext);
        LoadDialogHelper.getInstance().setOnKeyListener(onKeyListener);
        argumentsParams();
        // The subclass returns the view; the cast requires it to be a WebView.
        mWebView = (WebView) getWebView(view);
        initWebSettings();
        loadUrl(mWebUrl);
    }

    private void argumentsParams() {
        Bundle bundle = getArguments();
        // The nested bundle under "bundle_tag" is optional extra data for subclasses and is null
        // when absent.
        mBundle = bundle != null ? bundle.getBundle("bundle_tag") : null;
        mWebUrl = bundle != null ? bundle.getString(WEB_URL, "") : "";
        Log.i(TAG, "网页加载地址 getArguments: " + mWebUrl + "mBundle 数据传递：" + mBundle);
    }

    private void initWebSettings() {
        // JavaScript must be on for pages to run and for invokeJavaScriptFunction to work.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 缓存模式
        mWebView.getSettings().setLoadsImagesAutomatically(true);  // 支持自动加载图片
        mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);// 设置字体默认缩放大小
        mWebView.getSettings().setSupportZoom(true); // 支持缩放
        mWebView.getSettings().setBuiltInZoomControls(true); // 设置内置的缩放控件
        mWebView.getSettings().supportMultipleWindows(); // 多窗口
        mWebView.getSettings().setAllowFileAccess(true); // 设置可以访问文件
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);// 滚动条风格
        mWebView.setHorizontalScrollbarOverlay(true);
        mWebView.setHorizontalScrollBarEnabled(true);
        mWebView.setWebViewClient(new WebViewClientObject());
        mWebView.setDownloadListener(new WebViewDownLoadListener());
        mWebView.setWebChromeClient(new WebChromeClientObject());
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setDomStorageEnabled(true);// 开启DOM Storage
        // The app cache is turned off, so the path and the 10 MB limit below (1024 * 1024 * 10 =
        // 10,485,760 bytes) only matter if it is enabled.
        mWebView.getSettings().setAppCacheEnabled(false);
        String appCachePath = mContext.getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 10);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabasePath(appCachePath);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.requestFocus();
        mWebView.requestFocusFromTouch();
    }

    protected void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    protected void webViewReLoad() {
        mWebView.reload();
    }

    //调用JS方法
    protected void invokeJavaScriptFunction(String functionName, String params) {
        String javaScript;
        // With empty params, functionName is loaded as-is and must already be a full expression.
        // E.g. ("show", "1,'a'") loads javascript:show(1,'a'), while ("show()", null) loads
        // javascript:show(). Params are inserted as raw script text.
        if (TextUtils.isEmpty(params)) {
            javaScript = String.format("javascript:%s", functionName);
        } else {
            javaScript = String.format("javascript:%s(%s)", functionName, params);
        }
        mWebView.loadUrl(javaScript);
    }

    /**
     * 返回事件
     */
    public void goBack() {
        // Decision order: a start URL with the target marker finishes the activity; with a back
        // URL, the WebView steps back in history unless checkSubBackUrl already finished the
        // activity; with no back URL, the activity finishes.
        LoadDialogHelper.getInstance().closeDialog();
        if (mWebUrl.contains(target)) {
            getActivity().finish();
        } else if (!TextUtils.isEmpty(mBackUrl)) {
            if (!checkSubBackUrl()) {
                Log.i(TAG, "goBack: " + mBackUrl);
                // With empty history nothing moves, but netDiagnoseEnable still runs.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
                netDiagnoseEnable(false, 0);
            }
        } else {
            getActivity().finish();
        }
    }

    /**
     * 处理子界面点击从子界面进入的其他界面
     */
    private boolean checkSubBackUrl() {
        // Finishes the activity and returns true only when mSubPage is set and mBackUrl contains
        // one of the home-page URLs; an empty home list gives false.
        boolean isEnable = false;
        String[] url = getHomePageRequestUrl();
        for (int i = 0; i < url.length; i++) {
            String homePageRequestUrl = url[i];
            if (mBackUrl.contains(homePageRequestUrl) && mSubPage) {
                mSubPage = false;
                getActivity().finish();
                isEnable = true;
                break;
            }
        }
        return isEnable;
    }

    /**
     * 点击返回键
     */
    public boolean onBackPressed() {
        boolean isEnable;
        // Returns false, leaving the back event to the caller, only on a home page with no back
        // URL. E.g. ConsultWebviewFragment has no home pages, so this always calls goBack and
        // returns true.
        if (isSecondaryPage(mWebUrl) && TextUtils.isEmpty(mBackUrl)) {
            isEnable = false;
        } else {
            goBack();
            isEnable = true;
        }
        return isEnable;
    }

    //设置是否是子界面
    protected void setSubPageEnable(boolean enable) {
        mSubPage = enable;
    }

    //判断是否是主界面
    private boolean isSecondaryPage(String url) {
        // Returns true when url contains any home-page URL as a substring; an empty list gives
        // false, and url must be non-null.
        String[] currenturl = getHomePageRequestUrl();
        boolean isEnable = false;
        for (int i = 0; i < currenturl.length; i++) {
            String homePageRequestUrl = currenturl[i];
            if (url.contains(homePageRequestUrl)) {
                isEnable = true;
                break;
            }
        }

        return isEnable;
    }

    //后退接口
    public interface BackHandlerInterface {
        /**
         * Lets a host receive the active fragment; this class stores backHandlerInterface but does
         * not call it.
         */
        void setSelectedFragment(BaseWebviewFragment selectedFragment);
    }

}
