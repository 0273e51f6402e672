/*
 * Sends an add-member request for one FriendData and reports the outcome to an AddFriendListener.
 * Both add overloads go to send, which picks the request map, posts it through
 * HttpRequestImpl.addGroupMember and hands the reply body to parseData. The listener is kept in a
 * field that the async callbacks read when the reply arrives. A map set with setRequestParams
 * replaces the FriendData-based map on every send after it.
 */
package com.calvidor.hxsdklib;

import android.content.Context;

import com.android.szxys.common.log.Logcat;
import com.calvidor.managementlib.net.http.HttpRequestImpl;
import com.calvidor.managementlib.net.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.internal.framed.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加好友的类
 */
public class AddFriend {
    private static final String TAG = "AddFriend";
    private Context mContext;
    private AddFriendListener mAddFriendListener;
    /**
     * Set through setRequestParams, it is sent by every later add call in place of the map built
     * from that call's FriendData.
     */
    private Map<String, String> mRequestParams;

    public AddFriend(Context context) {
        mContext = context;
    }

    /**
     * 添加好友
     *
     *
     * @param friendData 添加好友的数据对象
     * @param listener  添加好友的监听接口
     * @param requestParams 未使用
     */
    public void add(String url,HashMap<String,String> requestParams,FriendData friendData,
                    AddFriendListener listener) {
        // If send throws UnsupportedEncodingException, the trace is printed and the listener gets
        // no callback at all.
        try {
            send(url,friendData,listener);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    public void add(String url, Header[] headers,FriendData friendData,
                    AddFriendListener listener) {
        try {
            send(url,friendData,listener);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    private void send(String url,FriendData friendData,
                      AddFriendListener listener) throws UnsupportedEncodingException {
        // The callbacks read this field when the reply arrives, so they reach whatever listener
        // the most recent send stored.
        mAddFriendListener = listener;
        // For example, after setRequestParams(m) every call posts m, whatever FriendData it is
        // given; with no map set, the FriendData is turned into the four default fields.
        Map<String, String> params = mRequestParams != null ? mRequestParams : getdefaultRequestParams(friendData);
        HttpRequestImpl.getImpl(mContext).addGroupMember(url,params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int statusCode) {
                Logcat.i(TAG,"HttpResponse   onFailure");
                // A transport error is the only path to addFail, and it always passes true.
                mAddFriendListener.addFail(true);
            }

            @Override
            public void onResponse(String response, int statusCode) {
                try {
                    Logcat.e(TAG,"HttpResponse   onSuccess:::"+response);
                    parseData(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not JSON, or has no numeric ErrorCode, is reported through
                    // addSucceed(false), not addFail.
                    mAddFriendListener.addSucceed(false);
                }
            }

        });
    }


    /**
     * 设置请求的参数
     *
     * @param map
     */
    public void setRequestParams(Map<String, String> map) {
        mRequestParams = map;
    }
    /**
     * 根据成员数据对象封装一个默认的参数
     *
     * @param friendData
     * @return
     */
    private Map<String, String> getdefaultRequestParams(FriendData friendData) {
        // LinkedHashMap keeps the insertion order, so FriendData("u7","n",2,"g1") gives UserId=u7,
        // UserName=n, UserType="2", GroupId=g1 in that order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("UserId", friendData.getUserId());
        params.put("UserName", friendData.getUserName());
        params.put("UserType", String.valueOf(friendData.getUserType()));
        params.put("GroupId", friendData.getGroupId());
        return params;
    }

    /**
     * 解析数据
     *
     * @param mHttpResultData
     * @throws JSONException
     */
    private void parseData(String mHttpResultData) throws JSONException {
        // Any ErrorCode other than 0, and a null body, also end in addSucceed(false).
        if (mHttpResultData != null) {
            JSONObject jsonObject = new JSONObject(mHttpResultData);

            // getInt throws when ErrorCode is missing or not a number. The exception is caught in
            // onResponse, which then reports addSucceed(false).
            int result = jsonObject.getInt("ErrorCode");
            if (result == 0) {
                mAddFriendListener.addSucceed(true);
                Logcat.i(TAG,"add Success");
            } else {
                Logcat.i(TAG,"add error");
                mAddFriendListener.addSucceed(false);
            }
        } else {
            Logcat.i(TAG,"respond null");
            mAddFriendListener.addSucceed(false);
        }
    }

}
