/*
 * Requests an access token with a client-credentials form POST and passes the result to a
 * TokenListener. The HTTP call goes through HttpRequestImpl with a StringCallback. The error
 * callback and an exception at send time both report null, and parseToken reduces a response to
 * the token string or null.
 */
package com.calvidor.managementlib.Manager;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvidor.managementlib.log.LogConsts;
import com.calvidor.managementlib.log.Logcat;
import com.calvidor.managementlib.net.http.HttpRequestImpl;
import com.calvidor.managementlib.net.okhttp.callback.StringCallback;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 向认证服务（OAuthAPI + "/Issuer"）申请access token。
 * 请求：POST 表单 grant_type=client_credentials；
 * 返回：{"access_token":"...","expires_in":1800}。
 * 无论成功与否都会回调 TokenListener.getToken，失败时参数为null。
 */
public class Checker {
    private static final String TAG = LogConsts.TAG_PREFIX + "Checker";

    private static final String GRANT_TYPE = "grant_type";
    private static final String CLIENT_CREDENTIALS = "client_credentials";
    private static final String ACCESS_TOKEN = "access_token";

    private Context mContext;

    public Checker(Context context) {
        mContext = context;
    }

    /**
     * 获取token
     *
     * @param url      认证地址
     * @param listener 结果回调，成功时为token，失败时为null
     */
    public void getToken(String url, final TokenListener listener) {
        // LinkedHashMap keeps the form fields in insertion order; grant_type is the only field
        // sent.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(GRANT_TYPE, CLIENT_CREDENTIALS);
        try {
            HttpRequestImpl.getImpl(mContext).getToken(url, params, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Logcat.e(TAG, "获取token失败", e);
                    listener.getToken(null);
                }

                @Override
                public void onResponse(String response, int id) {
                    // A reply that arrives without a usable token also reaches the listener as
                    // null, so callers cannot tell it apart from a network error.
                    listener.getToken(parseToken(response));
                }
            });
        } catch (Exception e) {
            // e.g. a malformed url: the request is never sent, so no callback would come.
            Logcat.e(TAG, "获取token请求失败: " + url, e);
            listener.getToken(null);
        }
    }

    /**
     * 从返回的json中取出access_token，取不到时为null
     */
    private String parseToken(String response) {
        String token = null;
        try {
            JSONObject json = JSON.parseObject(response);
            if (json != null) {
                token = json.getString(ACCESS_TOKEN);
            }
        } catch (Exception e) {
            Logcat.e(TAG, "解析token失败: " + response, e);
        }
        // A body that fails to parse, a missing key and an empty string all end as null; e.g.
        // {"expires_in":1800} gives null.
        return TextUtils.isEmpty(token) ? null : token;
    }
}
