/*
 * Lazily created singleton that writes one cookie string for a URL into the WebView CookieManager,
 * flushes it to storage and logs what the store then holds for that URL.
 */
package com.calvidor.managementlib.Manager;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.calvidor.managementlib.log.LogConsts;
import com.calvidor.managementlib.log.Logcat;

/**
 * 把Cookie写入WebView的CookieManager，让页面请求带上它。
 */
public class WebCookieManager {
    private static final String TAG = LogConsts.TAG_PREFIX + "WebCookieManager";

    /**
     * volatile so that the double-checked creation in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile WebCookieManager instance;

    private WebCookieManager() {
    }

    public static WebCookieManager getInstance() {
        if (instance == null) {
            synchronized (WebCookieManager.class) {
                if (instance == null) {
                    instance = new WebCookieManager();
                }
            }
        }
        return instance;
    }

    /**
     * 同步Cookie
     *
     * @param context 上下文
     * @param url     Cookie所属的地址，为空时不写入
     * @param cookie  如"AuthorizationToken=xxx"
     */
    public void syncCookie(Context context, String url, String cookie) {
        // An empty or null url is only logged; nothing is written and no cookie setting is
        // changed.
        if (TextUtils.isEmpty(url)) {
            Logcat.e(TAG, "syncCookie: url is empty");
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        // Turns on cookie acceptance for the app's WebViews before writing the cookie.
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookie);
        // flush writes the in-memory cookies to persistent storage now, rather than waiting for
        // the store's own schedule.
        cookieManager.flush();
        // getCookie returns every cookie the store holds for url, so the log can show more than
        // the one just set.
        Logcat.i(TAG, "syncCookie: " + url + " -> " + cookieManager.getCookie(url));
    }
}
