/*
 * Keeps, per client type, the message recall window in SharedPreferences. The constructor writes a
 * default, and OnInitConfig fetches the server config and overwrites that default on success.
 * Client type 0 uses KEY_MENBER, 1 uses KEY_DOCTOR and 2 uses KEY_HUT; any other type writes
 * nothing. The ImpWebServiceCallBack receives true with the raw response only when ErrorCode is 0.
 */
package com.calvidor.hxsdklib.applib.utils;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.android.szxys.common.log.Logcat;
import com.calvidor.hxsdklib.ClientConfig;
import com.calvidor.hxsdklib.chatuidemo.domain.RevokeConfig;
import com.calvidor.hxsdklib.chatuidemo.utils.SharedPreferencesUtils;
import com.calvidor.managementlib.Manager.TokenRequest;
import com.calvidor.managementlib.net.http.HttpRequestImpl;
import com.calvidor.managementlib.net.okhttp.callback.StringCallback;

import okhttp3.Call;

public class RevokeConfigManager extends TokenRequest {

  /**
   * The defaults are stored as strings: patient "2", doctor and house "5".
   */
  public static final String PatientRevoke = "2";
  public static final String DictorRevoke = "5";
  public static final String HouseRevoke = "5";

    //撤回有效时间的存储key
    public static final String KEY_MENBER = "type_menber";
    public static final String KEY_DOCTOR = "type_doctor";
    public static final String KEY_HUT = "type_hut";



    private final String TAG = "RevokeConfigManager";
    private Context mContext;

    public RevokeConfigManager(Context context) {
        mContext = context;
        // The default is written on every construction, so a value saved by an earlier
        // OnInitConfig is replaced until the next fetch succeeds.
        setDefaultValue();

    }

    private void setDefaultValue() {
        int appClientType = ClientConfig.getInstance(mContext).getAppClientType();
        switch (appClientType) {
            case 0:
                SharedPreferencesUtils.put(mContext, KEY_MENBER, PatientRevoke);
                break;
            case 1:
                SharedPreferencesUtils.put(mContext, KEY_DOCTOR, DictorRevoke);
                break;
            case 2:
                SharedPreferencesUtils.put(mContext, KEY_HUT, HouseRevoke);
                break;
        }

    }

    public void OnInitConfig(String strWebAddress, final ImpWebServiceCallBack callBack) {

        // The client type is read once before the request, so the response is stored under the key
        // for the type current at call time.
        final int appClientType = ClientConfig.getInstance(mContext).getAppClientType();

        HttpRequestImpl.getImpl(mContext).getConfigInfo(strWebAddress,new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Request errors report false with a null message, and the exception is not passed
                // on.
                callBack.callBack(false,null);
            }

            @Override
            public void onResponse(String response, int id) {
                if (response != null) {
                    Logcat.e(TAG, "获取撤回消息的有效时间成功：" + response);
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    int ErrorCode = jsonObject.getInteger("ErrorCode");
                    // ErrorCode 0 means success; any other value reports false along with the raw
                    // response.
                    if (ErrorCode == 0) {
                        String ReturnData = jsonObject.getString("ReturnData");

                        // ReturnData is parsed again into RevokeConfig. A null result skips
                        // storing but still reports success.
                        RevokeConfig revokeConfig = JSONObject.parseObject(ReturnData,RevokeConfig.class);
                        if (revokeConfig != null) {
                            switch (appClientType) {
                                case 0:
                                    SharedPreferencesUtils.put(mContext, KEY_MENBER, revokeConfig.getPatientRevoke());
                                    break;
                                case 1:
                                    SharedPreferencesUtils.put(mContext, KEY_DOCTOR, revokeConfig.getDictorRevoke());
                                    break;
                                case 2:
                                    SharedPreferencesUtils.put(mContext, KEY_HUT, revokeConfig.getHouseRevoke());
                                    break;
                            }
                        }
                        // On success the full response body is reported, not just ReturnData.
                        callBack.callBack(true, response);
                    }else {
                        callBack.callBack(false, response);

                    }
                }else {
                    callBack.callBack(false,null);
                }
            }
        });

    }
}
