/*
 * Stand-in for the Alipay SDK (not served by any registry): the outcome of an H5 pay.
 */
package com.alipay.sdk.util;

public class H5PayResultModel {
    private final String resultCode;
    private final String returnUrl;

    public H5PayResultModel(String resultCode, String returnUrl) {
        this.resultCode = resultCode;
        this.returnUrl = returnUrl;
    }

    public String getResultCode() {
        return resultCode;
    }

    /** The page to show after the pay; empty when there is none. */
    public String getReturnUrl() {
        return returnUrl;
    }
}
