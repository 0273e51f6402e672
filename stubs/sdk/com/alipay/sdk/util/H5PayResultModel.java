/*
 * Stand-in for the Alipay SDK (not served by any registry): the outcome of an H5 pay.
 */
package com.alipay.sdk.util;

public class H5PayResultModel {
    private final String returnUrl;

    public H5PayResultModel(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    /** The page to show after the pay; empty when there is none. */
    public String getReturnUrl() {
        return returnUrl;
    }
}
