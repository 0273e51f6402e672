/*
 * Lets a request builder take string key-value parameters, returning a builder to chain.
 */
package com.calvidor.managementlib.net.okhttp.builder;

import java.util.Map;

public interface HasParamsable
{
    public OkHttpRequestBuilder params(Map<String, String> params);
    public OkHttpRequestBuilder addParams(String key, String val);
}
