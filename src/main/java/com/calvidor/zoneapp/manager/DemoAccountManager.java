/*
 * Fetches a patient's demo account from a web API, caches the outcome in preferences, and reports
 * to the caller. getDemoAccountInfo issues the request only for a network URL. Each settled
 * request then overwrites the stored record: success stores the account, password and patient id
 * flagged true, and any server error or transport error stores an empty record flagged false. So
 * the preferences always mirror the most recent settled request. The callback gets the ReturnData
 * JSON on success or the server message on failure.
 */
package com.calvidor.zoneapp.manager;

import android.content.Context;
import android.webkit.URLUtil;

import com.alibaba.fastjson.JSONObject;
import com.calvidor.hxsdklib.applib.utils.ImpWebServiceCallBack;
import com.calvidor.managementlib.Manager.TokenRequest;
import com.calvidor.managementlib.net.http.HttpRequestImpl;
import com.calvidor.managementlib.net.okhttp.callback.StringCallback;
import com.calvidor.zoneapp.utils.DemoAccountPreferenceUtils;

import okhttp3.Call;

public class DemoAccountManager extends TokenRequest {

    private final String TAG = "DemoAccountManager";
    private Context mContext;
    private DemoAccountPreferenceUtils accountPreferenceUtils = null;

    public DemoAccountManager(Context context) {
        this.mContext = context;
        accountPreferenceUtils = new DemoAccountPreferenceUtils(context);
    }

    /**
     * Results arrive on the StringCallback, so this returns before the callback runs.
     */
    public void getDemoAccountInfo(String strWebAddress, final int PatientId, final ImpWebServiceCallBack callBack) {
        // A non-network address sends nothing, and callBack is never invoked, so callers waiting
        // on it get no answer.
        if (URLUtil.isNetworkUrl(strWebAddress)) {
            HttpRequestImpl.getImpl(mContext).getDemoAccountInfo(strWebAddress, PatientId, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // Clears the cached demo account so a stale one is not reused after a failed
                    // request.
                    accountPreferenceUtils.putDemoAccountInfo(false, "","",0);
                    callBack.callBack(false, null);
                }

                @Override
                public void onResponse(String response, int id) {
                    // A null response neither touches the preferences nor calls back.
                    if (response != null) {
                        JSONObject json = JSONObject.parseObject(response);
                        // getIntValue yields 0 when ErrorCode is absent, so a body without that
                        // key takes the success branch.
                        int ErrorCode = json.getIntValue("ErrorCode");
                        if (ErrorCode == 0) {
                            JSONObject ReturnMsg = json.getJSONObject("ReturnData");
                            String DemoAccount = ReturnMsg.getString("DemoAccount");
                            String Password = ReturnMsg.getString("Password");
                            // This local shadows the PatientId parameter, so the stored id is the
                            // one the server returned, not the one requested.
                            int PatientId = ReturnMsg.getIntValue("PatientId");
                            accountPreferenceUtils.putDemoAccountInfo(true, DemoAccount, Password, PatientId);
                            // The caller receives the whole ReturnData object as a JSON string,
                            // not just the account fields.
                            callBack.callBack(true, ReturnMsg.toJSONString());
                        } else {
                            accountPreferenceUtils.putDemoAccountInfo(false, "","",0);
                            // The failure text is read from the "Message" key.
                            String ErrorMsg = json.getString("Message");
                            callBack.callBack(false, ErrorMsg);
                        }

                    }
                }
            });
        }

    }
}
