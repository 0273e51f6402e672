/*
 * Requests the patients of one doctor at one hospital and hands them to an IGetPatientInfo
 * listener. getPatient builds a two-field form map and posts it through
 * HttpRequestImpl.getMembers. On ErrorCode 0, it parses ReturnData with fastjson into PatientInfo
 * objects. Failures carry 204 for a transport or org.json parse error, 205 with the reply object
 * for a non-zero ErrorCode, and 206 for a null body. Every callback checks for a null listener, so
 * passing null simply drops the results.
 */
package com.calvidor.hxsdklib;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.calvidor.hxsdklib.chatuidemo.domain.PatientInfo;
import com.calvidor.managementlib.Manager.TokenRequest;
import com.calvidor.managementlib.net.http.HttpRequestImpl;
import com.calvidor.managementlib.net.okhttp.callback.StringCallback;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取到医生下面的患者信息
 * 患者信息保存在com.calvidor.hxsdklib.chatuidemo.domain.PatientInfo实体对象中
 */
public class GetPatientInfo extends TokenRequest {
    /**
     * 病人信息监听处理回调接口类
     */
    private IGetPatientInfo mPatientInfoListener;
    /**
     * 医生id
     */
    private static final String PARAM_NAME_DOCTORID="DrId";
    /**
     * 医生所在医院的唯一标示
     */
    private static final String PARAM_NAME_SPINFOID="SPInfoID";
    private Context mCtx;

    public GetPatientInfo(Context context) {
        mCtx=context;
    }

    /**
     * 获取病人的信息
     * @param drId  医生id
     * @param spInfoID  医院唯一标示
     * @param url   服务器的webapi地址
     */
    public void getPatient(long drId,int spInfoID,String url,
                           final IGetPatientInfo listener){
        mPatientInfoListener = listener;
        // Insertion order is kept. For example, drId 15 and spInfoID 3 give DrId="15",
        // SPInfoID="3".
        Map<String, String> params =new LinkedHashMap<>();
        params.put(PARAM_NAME_DOCTORID,String.valueOf(drId));
        params.put(PARAM_NAME_SPINFOID,String.valueOf(spInfoID));
        HttpRequestImpl.getImpl(mCtx).getMembers(url, params, new StringCallback() {

            @Override
            public void onError(Call call,Exception e, int statusCode) {
                if (mPatientInfoListener != null) {
                    // The HTTP status code and exception are not forwarded; the listener only sees
                    // 204.
                    mPatientInfoListener.onFailure(204,null);
                }
            }
            @Override
            public void onResponse(String response, int statusCode) {
                try {
                    if(response!=null){
                        JSONObject json=new JSONObject(response);
                        int errorcode=-1;
                        // getInt throws when ErrorCode is missing. The exception is caught below,
                        // and reported as a failure.
                        errorcode=json.getInt("ErrorCode");
                        if(errorcode==0){
                            // ReturnData is read as a string and then parsed by fastjson as a JSON
                            // array of PatientInfo.
                            List<PatientInfo> patientInfo = JSONArray.parseArray(json.getString("ReturnData"),PatientInfo.class);
                            if (mPatientInfoListener != null) {
                                mPatientInfoListener.onSuccess(patientInfo);
                            }
                        }else{
                            if (mPatientInfoListener != null) {
                                // The whole parsed reply is passed on, so the listener can read
                                // ErrorCode and any message fields itself.
                                mPatientInfoListener.onFailure(205,json);
                            }
                        }
                    }else{
                        if (mPatientInfoListener != null) {
                            mPatientInfoListener.onFailure(206,null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mPatientInfoListener != null) {
                        // A missing ErrorCode or ReturnData, or a body that is not JSON, also
                        // produces 204, the same code as a transport error.
                        mPatientInfoListener.onFailure(204,null);
                    }
                }
            }
        });
    }

    /**
     * 获取病人的信息数据
     *
     */
    public interface IGetPatientInfo {
        /**
         * 成功获取到数据的回调
         *
         * @param patientInfos
         */
        public void onSuccess(List<PatientInfo> patientInfos);

        /**
         * 失败的回调
         * 204 请求失败
         * 205 服务器返回错误码,errorCode为返回的JSON数据
         * 206 响应为空
         *
         * @param status
         * @param errorCode
         */
        public void onFailure(int status, JSONObject errorCode);
    }
}
