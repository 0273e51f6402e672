/*
 * Stand-in for the Alipay SDK (com.alipay.sdk, not served by any registry): the answer of an H5
 * pay, its result code ("9000" paid, "6001" not paid) and the page to go back to.
 */
package com.alipay.sdk.util;

public class H5PayResultModel {
    private String resultCode;
    private String returnUrl;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }
}
