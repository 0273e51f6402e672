/*
 * Uploads one chat message record to the chat-record API. The constructor fixes the endpoint as
 * the host plus URLConstants.API_PATH; sync then sends the message's fields as named parameters
 * through HttpRequestImpl.updateMessage, and the reply is routed to handleSuccess or
 * handleFailure. Both handlers only log, and because they are public and non-final, subclasses can
 * override them.
 */
package com.calvidor.hxsdklib;

import android.content.Context;
import android.util.Log;

import com.calvidor.hxsdklib.chatuidemo.domain.ChatMessage;
import com.calvidor.managementlib.Manager.TokenRequest;
import com.calvidor.managementlib.config.UrlConstant;
import com.calvidor.managementlib.net.http.HttpRequestImpl;
import com.calvidor.managementlib.net.okhttp.callback.StringCallback;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncMessageRequest extends TokenRequest {

    private static final String TAG = "SyncMessageRequest";

    public SyncMessageRequest(Context ctx) {
       // Uses the host registered under UrlConstant.IMAPI.
       this(ctx, UrlConstant.urlMap.get(UrlConstant.IMAPI));
    }

    public SyncMessageRequest(Context ctx, String hostAddr) {
        mCtx = ctx;
        // A host H gives H/HX/ChatRecord/AddChatRecord.
        mUrl = hostAddr + URLConstants.API_PATH;
        Log.i(TAG, "SyncMessageRequest--->>> URL:" + mUrl);
    }

    public void sync(ChatMessage message) {
        // A null message sends nothing and calls neither handler.
        if (message != null) {
            Log.i(TAG,"upload:" + message);
            // The LinkedHashMap keeps the 13 parameters in the order they are put.
            Map<String, String> myParams = new LinkedHashMap<>();
            myParams.put("GroupId", message.getGroupId());
            myParams.put("MsgId", message.getMsgId());
            myParams.put("SendUser", message.getSendUser());
            myParams.put("SendToGroupId", message.getSendToGroupId());
            myParams.put("MsgType", message.getMsgType());
            myParams.put("MsgContent", message.getMsgContent());
            myParams.put("ExtMsgContent", message.getExtMsgContent());
            myParams.put("AudioLength", message.getAudioLength());
            myParams.put("FileName", message.getFileName());
            myParams.put("LatAndLog", message.getLatAndLog());
            myParams.put("SendTime", message.getSendTime());
            myParams.put("CreateTime", message.getCreateTime());
            myParams.put("MsgStatus", message.getMsgStatus());

            HttpRequestImpl.getImpl(mCtx).updateMessage(mUrl, myParams, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    // A network error is logged with a fixed message and no detail from the
                    // exception.
                    handleFailure("网络请求失败");
                }

                @Override
                public void onResponse(String response, int i) {
                    if (response != null) {
                        try {
                            JSONObject jb = new JSONObject(response);
                            // optInt yields 0 when ErrorCode is missing or not a number, so a JSON
                            // object without a valid ErrorCode is handled as success.
                            int errorcode = jb.optInt("ErrorCode");
                            if (errorcode == 0) {
                                handleSuccess();
                            } else {
                                // The failure log carries the full reply text.
                                handleFailure(response.toString());
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON is reported through handleFailure.
                            e.printStackTrace();
                            handleFailure(response);
                        }
                    } else {
                        handleFailure("response is null");
                    }
                }
            });
        }
    }

    public void handleSuccess() {
        Log.i(TAG,"SyncMessageRequest--->>> Success");
    }

    public void handleFailure(String msg) {
        Log.e(TAG,"SyncMessageRequest--->>> Failure:" + msg);
    }

    private Context mCtx;
    /**
     * Set once in the constructor and reused by every sync call.
     */
    private final String mUrl;
}
