/*
 * Builds a POST whose body is a string, sent as text/plain in UTF-8 unless mediaType sets another
 * type such as JSON.
 */
package com.calvidor.managementlib.net.okhttp.builder;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST 字符串内容（如 json）
 */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder>
{
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private String content;
    private MediaType mediaType = MEDIA_TYPE_PLAIN;

    public PostStringBuilder content(String content)
    {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType)
    {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    protected Request buildRequest(Request.Builder builder)
    {
        // RequestBody.create encodes content with the media type's charset, or with UTF-8 when the
        // type names none.
        return builder.url(url).post(RequestBody.create(mediaType, content)).build();
    }
}
