/*
 * Posts an attachment status update for a patient's task item to a web API and turns the reply
 * into a boolean outcome for the caller. The single method forwards all arguments to the HTTP
 * layer. The callback runs exactly once per settled request.
 */
package com.calvidor.zoneapp.manager;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.android.szxys.common.log.Logcat;
import com.calvidor.hxsdklib.applib.utils.ImpWebServiceCallBack;
import com.calvidor.managementlib.Manager.TokenRequest;
import com.calvidor.managementlib.net.http.HttpRequestImpl;
import com.calvidor.managementlib.net.okhttp.callback.StringCallback;

import okhttp3.Call;

public class EMRUploadManager extends TokenRequest {

    private final String TAG = "EMRUploadManager";
    private Context mContext;

    public EMRUploadManager(Context context) {
        this.mContext = context;
    }

    /**
     * Sends the attachment status update. callBack gets true and the response when the server
     * accepts it (ErrorCode 0); false otherwise (with no message when the request failed).
     */
    public void UpdateTaskitemAttachment(String strWebAddress, final int PatientId, int TaskCategoryId,int URPhotoID, String DTime, final ImpWebServiceCallBack callBack) {
        // The address is passed on without the network-URL check that other managers apply.
        HttpRequestImpl.getImpl(mContext).updateTaskitemAttachment(strWebAddress, PatientId, TaskCategoryId, URPhotoID, DTime, new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            callBack.callBack(false, null);
        }

        @Override
        public void onResponse(String response, int id) {
            if (response != null) {
                // Logging happens only for a non-null body; the outcome is decided on the next
                // line.
                Logcat.e(TAG, "更新任务结果状态成功："+response);
            }
            // Success needs a non-null body whose ErrorCode reads 0. {"ErrorCode":3} gives false
            // with that body, and {} also gives true because getIntValue defaults an absent key to
            // 0.
            callBack.callBack(response != null && JSONObject.parseObject(response).getIntValue("ErrorCode") == 0, response);
        }
    }); }
}
