/*
 * Builds a POST whose body is the given byte array, sent as application/octet-stream.
 */
package com.calvidor.managementlib.net.okhttp.builder;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST 原始字节数据
 */
public class PostBytesBuilder extends OkHttpRequestBuilder<PostBytesBuilder>
{
    private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    private byte[] bytes;

    /**
     * The array is kept as passed, so changes to it before the request is built go into the body.
     */
    public PostBytesBuilder bytes(byte[] bytes)
    {
        this.bytes = bytes;
        return this;
    }

    @Override
    protected Request buildRequest(Request.Builder builder)
    {
        // bytes must be set before build; okhttp's RequestBody.create reads the array length, so a
        // null array throws here.
        return builder.url(url).post(RequestBody.create(MEDIA_TYPE_STREAM, bytes)).build();
    }
}
