/*
 * Builds a GET request; parameters from params or addParams are added to the URL query string,
 * after any query already in the URL.
 */
package com.calvidor.managementlib.net.okhttp.builder;

import java.util.Map;

import okhttp3.Request;

/**
 * GET 请求，参数放在查询串中
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> implements HasParamsable
{
    @Override
    public GetBuilder params(Map<String, String> params)
    {
        // A null map is ignored; a key that is already present keeps its order but takes the new
        // value.
        putParams(params);
        return this;
    }

    @Override
    public GetBuilder addParams(String key, String val)
    {
        params.put(key, val);
        return this;
    }

    @Override
    protected Request buildRequest(Request.Builder builder)
    {
        return builder.url(appendParams(url, params)).get().build();
    }
}
