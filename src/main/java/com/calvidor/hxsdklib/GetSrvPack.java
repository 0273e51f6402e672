/*
 * Fetches service packs for one doctor id. getSrvPack posts the id as the "DrId" parameter to the
 * given url through HttpRequestImpl, then reports back through IGetSrvPack. A reply with ErrorCode
 * 0 has its "ReturnData" text parsed by fastjson into a list of SrvPack, which is passed to
 * onSuccess; every other outcome goes to onFailure with a code. The listener may be null, in which
 * case the reply is dropped without notice.
 */
package com.calvidor.hxsdklib;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.calvidor.hxsdklib.chatuidemo.domain.SrvPack;
import com.calvidor.managementlib.Manager.TokenRequest;
import com.calvidor.managementlib.net.http.HttpRequestImpl;
import com.calvidor.managementlib.net.okhttp.callback.StringCallback;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSrvPack extends TokenRequest {


    private static final String PARAM_NAME_DOCTORID = "DrId";

    private Context mCtx;
    /**
     * The context is kept so that each request can fetch the HttpRequestImpl instance with it.
     */
    public GetSrvPack(Context ctx) {
        mCtx = ctx;
    }

    public void getSrvPack(long docId, String url, final IGetSrvPack listerner) {
        // Each request's callback keeps its own listener, so every reply goes to the listener
        // that was passed with that request.
        Map<String, String> params = new LinkedHashMap<>();
        // The id is sent as text, so docId 42 goes out as "42".
        params.put(PARAM_NAME_DOCTORID, String.valueOf(docId));
        HttpRequestImpl.getImpl(mCtx).getSrvPack(url, params, new StringCallback() {
            private final IGetSrvPack mSrvPackListener = listerner;

            @Override
            public void onError(Call call, Exception e, int i) {
                if(mSrvPackListener != null) {
                    // 204 means a network error or a null or unreadable body; 205 means ErrorCode was not 0, and
                    // the whole reply object is passed along.
                    mSrvPackListener.onFailure(204,null);
                }
            }

            @Override
            public void onResponse(String response, int i) {
                try {
                    if (response != null) {
                        JSONObject jb = new JSONObject(response);
                        int errorcode = jb.getInt("ErrorCode");
                        if (errorcode == 0) {
                            // A reply with ErrorCode 0 but no ReturnData makes getString throw,
                            // which lands in the catch below and is reported as 204.
                            List<SrvPack> myData = JSONArray.parseArray(jb.getString
                                    ("ReturnData"), SrvPack.class);
                            if (mSrvPackListener != null) {
                                mSrvPackListener.onSuccess(myData);
                            }
                        } else {
                            if (mSrvPackListener != null) {
                                mSrvPackListener.onFailure(205, jb);
                            }
                        }
                    } else {
                        if (mSrvPackListener != null) {
                            mSrvPackListener.onFailure(204,
                                    null);
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or has no ErrorCode, is reported as a failure.
                    e.printStackTrace();
                    if (mSrvPackListener != null) {
                        mSrvPackListener.onFailure(204, null);
                    }
                }
            }
        });
    }

    /**
     * The json argument of onFailure is non-null only with code 205, so implementations must
     * handle a null object.
     */
    public interface IGetSrvPack {
        public void onSuccess(List<SrvPack> packs);

        public void onFailure(int retcode, JSONObject json);
    }
}
