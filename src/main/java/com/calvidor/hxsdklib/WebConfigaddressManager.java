/*
 * Fetches server-side configuration entries for a hospital and stores each one locally. OnInit
 * builds a JSON request for the hospital id, sends it through StringRequest with fixed codes and
 * passes any non-empty response to parseJsonData. Parsing saves every Key/Value pair to shared
 * preferences. It also sends the OAuth address to TokenManager and the NetHospitalVersion value to
 * WebCacheManager, so the web cache version follows the server.
 */
package com.calvidor.hxsdklib;

import android.content.Context;
import android.text.TextUtils;

import com.android.szxys.common.log.Logcat;
import com.android.szxys.common.request.ErrorListener;
import com.android.szxys.common.request.Listener;
import com.android.szxys.common.request.StringRequest;
import com.android.szxys.common.utils.RequestTools;
import com.calvidor.hxsdklib.chatuidemo.utils.SharedPreferencesUtils;
import com.calvidor.managementlib.Manager.TokenManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：从服务器端获取配置的WEB地址，根据地址，加载数据
 */
public class WebConfigaddressManager {
    private final String TAG = "WebConfigaddressManager";
    /**
     * Passed with BIZE_CODE to StringRequest.send on every OnInit call.
     */
    private final int FUNCODE_GETWEBCOFIG = 21004;
    private final int BIZE_CODE = 0;
    private Context mContext;

    public WebConfigaddressManager(Context context) {
        this.mContext = context;
    }

    public void OnInit(String strWebAddress, int hospitalid) {
        // May be null if building the JSON failed; it is sent as is.
        byte[] requestDatabyte = getRequestData(hospitalid);
        StringRequest reqeust = StringRequest.getStringRequestInstance();
        reqeust.send(strWebAddress, BIZE_CODE, FUNCODE_GETWEBCOFIG, requestDatabyte, new ErrorListener() {
                    @Override
                    public void onErrorResponse(long errorCode) {
                        Logcat.i(TAG, "接入服务器获取toke，WebApi地址失败！" + errorCode);
                    }
                }, new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Empty responses are dropped and errors are only logged, so a failed
                        // request changes no stored value.
                        if (!TextUtils.isEmpty(response)) {
                            Logcat.i(TAG, response);
                            parseJsonData(response);
                        }
                    }
                });
    }

    /**
     * 构造请求数据：医院ID与分类ID
     *
     * @return 请求字节数据，构造失败时为null
     */
    private byte[] getRequestData(int hospitalid) {
        JSONObject jsonobject = null;
        byte[] requestDataForJava = null;
        try {
            jsonobject = new JSONObject();
            // Builds, for example, {"HospitalId":12,"CategoryId":1}, then wraps its bytes with
            // RequestTools.
            jsonobject.put("HospitalId", hospitalid);
            jsonobject.put("CategoryId", 1);
            requestDataForJava = RequestTools.getRequestBytesForJava(jsonobject.toString().getBytes());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestDataForJava;
    }

    private void parseJsonData(String strJosn) {
        try {
            JSONObject rootobject = new JSONObject(strJosn.toString());
            JSONObject returnMsgObject = rootobject.getJSONObject("ReturnMsg");
            int ErrorCode = returnMsgObject.getInt("ErrorCode");
            // Only ErrorCode 0 is processed; the expected shape is ReturnMsg holding ErrorCode and
            // ReturnData holding an array of Key/Value objects.
            if (ErrorCode == 0) {
                JSONArray jsonarray = rootobject.getJSONArray("ReturnData");
                for (int i = 0; i < jsonarray.length(); i++) {
                    // A missing Key or Value throws JSONException, which ends the loop; pairs
                    // handled before it stay saved.
                    JSONObject itemobject = (JSONObject) jsonarray.get(i);
                    String Key = itemobject.getString("Key");
                    String Value = itemobject.getString("Value");
                    // 保存到本地
                    if (TextUtils.equals(Key, "OAuthAPI")) {
                        Value += "/Issuer";
                        Logcat.i(TAG, "接入服务器获取TokeUrl地址：" + Value);
                        TokenManager.saveTokenUrl(mContext, Value);
                    }
                    SharedPreferencesUtils.put(mContext, Key, Value);
                    if (Key.equals("NetHospitalVersion")){
                        //保存图文问诊webapi版本信息，根据版本，确认是否需要清缓存
                        WebCacheManager.getInstance(mContext).handleCacheByVersion(Value);
                    }else if(Key.equals("NHMessageWebAPI")){
                        SharedPreferencesUtils.put(mContext, Key, Value);
                    }
                }
            } else {
                Logcat.i(TAG, "解析返回的token，webapi 地址 失败......");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
