/*
 * Fluent base for the request builders: url, headers and params are collected in insertion-ordered
 * maps, and build copies the headers onto an okhttp Request.Builder before the subclass adds the
 * URL, method and body, then wraps the result in a RequestCall.
 */
package com.calvidor.managementlib.net.okhttp.builder;

import com.calvidor.managementlib.net.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * T is the concrete builder type, so url and addHeader return it for chaining through an unchecked
 * cast.
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder>
{
    protected String url;
    protected Map<String, String> headers = new LinkedHashMap<String, String>();
    protected Map<String, String> params = new LinkedHashMap<String, String>();

    public T url(String url)
    {
        this.url = url;
        return (T) this;
    }

    public T addHeader(String key, String val)
    {
        // headers is a map, so adding the same key twice keeps only the last value and sends that
        // header once.
        headers.put(key, val);
        return (T) this;
    }

    public RequestCall build()
    {
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> header : headers.entrySet())
        {
            builder.addHeader(header.getKey(), header.getValue());
        }
        return new RequestCall(buildRequest(builder));
    }

    /**
     * 由子类设置地址、请求方法和请求体
     */
    protected abstract Request buildRequest(Request.Builder builder);

    /**
     * 参数拼接到地址的查询串上（保留地址中已有的查询串）
     */
    protected String appendParams(String url, Map<String, String> params)
    {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null || params.isEmpty())
        {
            return url;
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        for (Map.Entry<String, String> param : params.entrySet())
        {
            urlBuilder.addQueryParameter(param.getKey(), param.getValue());
        }
        return urlBuilder.build().toString();
    }

    protected void putParams(Map<String, String> params)
    {
        if (params != null)
        {
            this.params.putAll(params);
        }
    }
}
