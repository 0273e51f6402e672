/*
 * Builds a DELETE request with no body; parameters from params or addParams are appended to the
 * URL query string.
 */
package com.calvidor.managementlib.net.okhttp.builder;

import java.util.Map;

import okhttp3.Request;

/**
 * DELETE 请求，参数放在查询串中
 */
public class DeleteBuilder extends OkHttpRequestBuilder<DeleteBuilder> implements HasParamsable
{
    @Override
    public DeleteBuilder params(Map<String, String> params)
    {
        // Merges into the parameters already added; a repeated key keeps the newer value in its
        // first position.
        putParams(params);
        return this;
    }

    @Override
    public DeleteBuilder addParams(String key, String val)
    {
        params.put(key, val);
        return this;
    }

    @Override
    protected Request buildRequest(Request.Builder builder)
    {
        // appendParams returns url unchanged when there are no parameters or the URL does not
        // parse.
        return builder.url(appendParams(url, params)).delete().build();
    }
}
