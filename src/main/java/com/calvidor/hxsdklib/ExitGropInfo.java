/*
 * Sends a leave-group request with the caller's parameter map to the URL fixed at construction,
 * and routes the reply to an ImpExitGrop. A transport error or a body without a numeric ErrorCode
 * becomes ExitGroupFail(true). A parsed ErrorCode becomes ExitGroupSuccess(true) when it is 0 and
 * ExitGroupSuccess(false) otherwise.
 */
package com.calvidor.hxsdklib;

import android.content.Context;

import com.android.szxys.common.log.Logcat;
import com.calvidor.managementlib.Manager.TokenManager;
import com.calvidor.managementlib.net.http.HttpRequestImpl;
import com.calvidor.managementlib.net.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退出群组的逻辑处理
 *
 */
public class ExitGropInfo {
    private static final String TAG = "ExitGropInfo";
    private String token = null;
    private String url;
    private Context mContext;

    public ExitGropInfo(Context context, String url) {
        // The token is read once, when the object is created.
        token = TokenManager.newInstance(context).getToken();
        mContext = context;
        this.url = url;
    }

    public void ExitGroupMenthod(Map<String, String> paramsList, ImpExitGrop mImpExitGrop) {
        // Each request keeps its own listener, so every reply goes to the listener passed with it.
        final ImpExitGrop listener = mImpExitGrop;
        HttpRequestImpl.getImpl(mContext).exitGroup(url, paramsList, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int statusCode) {
                Logcat.i(TAG, "退出群失败statusCode:" + statusCode + "  message:" + e.getMessage());
                // Transport errors pass true to ExitGroupFail, the same value used for parse
                // errors.
                listener.ExitGroupFail(true);
            }

            @Override
            public void onResponse(String response, int statusCode) {
                if (response != null) {
                    Logcat.e(TAG,"退出群成功statusCode:"+statusCode+" message:"+response);
                }
                parseResponseJsonObject(response.toString(), listener);
            }
        });
    }
    private void parseResponseJsonObject(String jsonData, ImpExitGrop listener) {
        try {
            JSONObject jsonObj = new JSONObject(jsonData);
            // A body that is not JSON, or that lacks ErrorCode, is printed and reported as
            // ExitGroupFail(true).
            int ErrorCode = jsonObj.getInt("ErrorCode");
            // A server-side refusal still goes through ExitGroupSuccess, carrying false, so
            // ExitGroupFail is kept for transport and parse errors.
            if (ErrorCode == 0) {
                listener.ExitGroupSuccess(true);
            } else
                listener.ExitGroupSuccess(false);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.ExitGroupFail(true);
        }
    }
}
