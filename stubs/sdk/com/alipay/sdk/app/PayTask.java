/*
 * Stand-in for the Alipay SDK (com.alipay.sdk, not served by any registry), with the members
 * this project calls. A page link to Alipay's pay gateway (a host under alipay.com with the
 * order in its query) is an H5 pay; no Alipay client or account exists on the host, so every
 * pay is answered unpaid ("6001") and hands back the order's return_url.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {
    private static final String NOT_PAID = "6001";

    public PayTask(Activity activity) {
    }

    /** The order of an Alipay H5 pay link (its query), or "" for any other link. */
    public String fetchOrderInfoFromH5PayUrl(String url) {
        if (url == null) {
            return "";
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null || !(host.equals("alipay.com") || host.endsWith(".alipay.com"))
                || uri.getEncodedQuery() == null) {
            return "";
        }
        return uri.getEncodedQuery();
    }

    /** Runs the pay of that order (on the caller's thread, as the SDK does). */
    public H5PayResultModel h5Pay(String orderInfo, boolean showLoading) {
        H5PayResultModel result = new H5PayResultModel();
        result.setResultCode(NOT_PAID);
        String returnUrl = orderInfo == null ? null : Uri.parse("?" + orderInfo).getQueryParameter("return_url");
        result.setReturnUrl(returnUrl == null ? "" : returnUrl);
        return result;
    }
}
