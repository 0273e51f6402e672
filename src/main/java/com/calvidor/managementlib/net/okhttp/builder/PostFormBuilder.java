/*
 * Builds a POST form: with no files, params go into a url-encoded FormBody; once a file is added,
 * params and files go into a multipart/form-data body instead, each file typed from its file name.
 * Files are kept in the order they were added.
 */
package com.calvidor.managementlib.net.okhttp.builder;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST 表单；添加了文件时改为 multipart/form-data
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> implements HasParamsable
{
    /**
     * A list rather than a map, so several file parts can share one field name.
     */
    private List<FileInput> files = new ArrayList<FileInput>();

    public PostFormBuilder files(String key, Map<String, File> files)
    {
        // Each file in the map is sent under the same form field key, with the map key as the
        // part's file name; a null map throws here.
        for (Map.Entry<String, File> entry : files.entrySet())
        {
            this.files.add(new FileInput(key, entry.getKey(), entry.getValue()));
        }
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file)
    {
        files.add(new FileInput(name, filename, file));
        return this;
    }

    @Override
    public PostFormBuilder params(Map<String, String> params)
    {
        putParams(params);
        return this;
    }

    @Override
    public PostFormBuilder addParams(String key, String val)
    {
        params.put(key, val);
        return this;
    }

    @Override
    protected Request buildRequest(Request.Builder builder)
    {
        RequestBody body;
        // Example: params a=1 and b=2 with no files give the body a=1&b=2; adding one file
        // switches to multipart with three parts, the two params first and then the file.
        if (files.isEmpty())
        {
            FormBody.Builder formBuilder = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet())
            {
                formBuilder.add(param.getKey(), param.getValue());
            }
            body = formBuilder.build();
        }
        else
        {
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params.entrySet())
            {
                multipartBuilder.addFormDataPart(param.getKey(), param.getValue());
            }
            for (FileInput input : files)
            {
                // The file is read when the body is written, not here, so it must still exist when
                // the request is sent.
                RequestBody fileBody = RequestBody.create(MediaType.parse(guessMimeType(input.filename)), input.file);
                multipartBuilder.addFormDataPart(input.key, input.filename, fileBody);
            }
            body = multipartBuilder.build();
        }
        return builder.url(url).post(body).build();
    }

    private String guessMimeType(String filename)
    {
        // Example: "photo.jpg" gives image/jpeg, and a name with no known extension falls back to
        // application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(filename);
        return type == null ? "application/octet-stream" : type;
    }

    /**
     * One file part: the form field name, the file name sent to the server, and the file to
     * upload.
     */
    private static class FileInput
    {
        String key;
        String filename;
        File file;

        FileInput(String key, String filename, File file)
        {
            this.key = key;
            this.filename = filename;
            this.file = file;
        }
    }
}
