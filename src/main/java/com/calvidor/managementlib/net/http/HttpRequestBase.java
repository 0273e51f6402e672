package com.calvidor.managementlib.net.http;

import android.content.Context;

import com.calvidor.managementlib.config.UrlConstant;
import com.calvidor.managementlib.config.UserConstant;
import com.calvidor.managementlib.net.okhttp.OkHttpUtils;
import com.calvidor.managementlib.net.okhttp.builder.DeleteBuilder;
import com.calvidor.managementlib.net.okhttp.builder.GetBuilder;
import com.calvidor.managementlib.net.okhttp.builder.PostFormBuilder;
import com.calvidor.managementlib.net.okhttp.callback.RequestCallBack;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public class HttpRequestBase {

    protected static Context mContext;
    private static final long CONNTIMEOUT = 10000;
    private static final long READTIMEOUT = 10000;
    private static final long WRITETIMEOUT = 10000;

    protected static final String TOKNE_NAME = "Authorization";
    protected static final String TOKEN_VALUE_PREFIX = "bearer ";

    public HttpRequestBase(Context context) {
        mContext = context;
        OkHttpClient okHttpClient = null;
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(CONNTIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(READTIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(WRITETIMEOUT, TimeUnit.MILLISECONDS)
                .build();
        OkHttpUtils.initClient(okHttpClient);
    }

    /**
     * Get请求
     *
     * @param url 地址
     * @param params 参数
     * @param callBack 回调
     * @param <T> 请求返回结果数据类型
     */
    public <T> void get(String url, Map<String, String> params, RequestCallBack<T> callBack)
    {
        GetBuilder builder = OkHttpUtils.get();

        builder.url(url).params(params).build().execute(callBack);
    }

    /**
     * Get请求，携带token
     *
     * @param url 地址
     * @param params 参数
     * @param callBack 回调
     * @param <T> 请求返回结果数据类型
     */
    public <T> void getHeader(String url, Map<String, String> params, RequestCallBack<T> callBack)
    {
        String token = UrlConstant.urlMap.get(UserConstant.access_token);
        String tokenUrl = TOKEN_VALUE_PREFIX + token;
        GetBuilder builder = OkHttpUtils.get().addHeader(TOKNE_NAME, tokenUrl);
        builder.url(url).params(params).build().execute(callBack);
    }

    /**
     * Post请求
     *
     * @param url 地址
     * @param params 参数
     * @param callBack 回调
     * @param <T> 请求返回结果数据类型
     */
    public <T> void post(String url, Map<String, String> params, RequestCallBack<T> callBack)
    {
        PostFormBuilder builder = OkHttpUtils.post();

        builder.url(url).params(params).build().execute(callBack);
    }

    /**
     * Post请求，携带token
     *
     * @param url 地址
     * @param params 参数
     * @param callBack 回调
     * @param <T> 请求返回结果数据类型
     */
    public <T> void postHeader(String url, Map<String, String> params, RequestCallBack<T> callBack)
    {
        String token = UrlConstant.urlMap.get(UserConstant.access_token);
        String tokenUrl = TOKEN_VALUE_PREFIX + token;
        PostFormBuilder builder = OkHttpUtils.post().addHeader(TOKNE_NAME, tokenUrl);

        builder.url(url).params(params).build().execute(callBack);
    }

    /**
     * Delete请求，携带token
     *
     * @param url 地址
     * @param params 参数
     * @param callBack 回调
     * @param <T> 请求返回结果数据类型
     */
    public <T> void deleteHeader(String url, Map<String, String> params, RequestCallBack<T> callBack)
    {
        String token = UrlConstant.urlMap.get(UserConstant.access_token);
        String tokenUrl = TOKEN_VALUE_PREFIX + token;
        DeleteBuilder builder = OkHttpUtils.delete().addHeader(TOKNE_NAME, tokenUrl);

        builder.url(url).params(params).build().execute(callBack);
    }

    /**
     * Post提交json请求
     *
     * @param url 地址
     * @param json 参数
     * @param callBack 回调
     * @param <T> 请求返回结果数据类型
     */
    public <T> void postJson(String url, String json, RequestCallBack<T> callBack)
    {
        OkHttpUtils.postString().url(url).mediaType(MediaType.parse("application/json; charset=utf-8")).content(json).build().execute(callBack);
    }

    /**
     * Post提交json请求，携带token
     *
     * @param url 地址
     * @param json 参数
     * @param callBack 回调
     * @param <T> 请求返回结果数据类型
     */
    public <T> void postJsonHeader(String url, String json, RequestCallBack<T> callBack)
    {
        String token = UrlConstant.urlMap.get(UserConstant.access_token);
        String tokenUrl = TOKEN_VALUE_PREFIX + token;
        OkHttpUtils.postString().url(url).addHeader(TOKNE_NAME, tokenUrl).mediaType(MediaType.parse("application/json; charset=utf-8")).content(json).build().execute(callBack);
    }

    /**
     * Post上传bytes数据
     *
     * @param url 地址
     * @param bytes byte[]数据
     * @param callBack 回调
     * @param <T> 请求返回结果数据类型
     */
    public <T> void postBytes(String url, byte[] bytes, RequestCallBack<T> callBack)
    {
        OkHttpUtils.postBytes().url(url).bytes(bytes).build().execute(callBack);
    }

    /**
     * Post上传文件数据，携带token
     *
     * @param url 地址
     * @param key 参数名
     * @param file 要上传的单个文件
     * @param params 参数
     * @param callBack 回调
     * @param <T> 请求返回结果数据类型
     */
    public <T> void postJsonFile(String url, String key, File file, Map<String, String> params,
                             RequestCallBack<T> callBack)
    {
        String token = UrlConstant.urlMap.get(UserConstant.access_token);
        String tokenUrl = TOKEN_VALUE_PREFIX + token;
        PostFormBuilder builder = OkHttpUtils.post().addHeader(TOKNE_NAME, tokenUrl).addFile(key, file.getName(), file);

        builder.url(url).params(params).build().execute(callBack);
    }

    /**
     * Post上传文件数据，携带token
     *
     * @param url 地址
     * @param key 参数名
     * @param file 要上传的单个文件
     * @param params 参数
     * @param callBack 回调
     * @param <T> 请求返回结果数据类型
     */
    public <T> void postFile(String url, String key, File file, Map<String, String> params,
                             RequestCallBack<T> callBack)
    {
        String token = UrlConstant.urlMap.get(UserConstant.access_token);
        String tokenUrl = TOKEN_VALUE_PREFIX + token;
        PostFormBuilder builder = OkHttpUtils.post().addHeader(TOKNE_NAME, tokenUrl).addFile(key, file.getName(), file);

        builder.url(url).params(params).build().execute(callBack);
    }

    /**
     * Post上传多个文件
     *
     * @param url 地址
     * @param key 参数名
     * @param files 文件列表
     * @param params 参数
     * @param callBack 回调
     * @param <T> 请求返回结果数据类型
     */
    public <T> void postFile(String url, String key, Map<String, File> files, Map<String, String> params,
                             RequestCallBack<T> callBack)
    {
        PostFormBuilder builder = OkHttpUtils.post().files(key, files);

        builder.url(url).params(params).build().execute(callBack);
    }

    /**
     * Get下载文件
     *
     * @param url 地址
     * @param callBack 回调
     * @param <T> 请求返回结果数据类型
     */
    public <T> void downloadFile(String url, RequestCallBack<T> callBack)
    {
        OkHttpUtils.get().url(url).build().execute(callBack);
    }
}
