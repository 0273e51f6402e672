/*
 * Fetches the members of one chat group by its group id and delivers them as GroupMenbers objects.
 * getFriendsInfoList calls HttpRequestImpl.getGroupMembers, and on reply parseResponseJsonObject
 * rebuilds ListGroupMenber and sets mParseOk. The callback then calls getSuccess with the list or
 * getFail(false). Every reply reuses the same list and flag, so they describe only the most recent
 * reply.
 */
package com.calvidor.hxsdklib;

import android.content.Context;

import com.android.szxys.common.log.Logcat;
import com.calvidor.hxsdklib.chatuidemo.domain.GroupMenbers;
import com.calvidor.managementlib.net.http.HttpRequestImpl;
import com.calvidor.managementlib.net.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取群组成员信息的方法类
 *
 */

public class GetFriendsInfo {
    private static final String TAG = "GetFriendsInfo";
    private ImpGetFriendsInfo mmImpGetFriendsInfo;
    private String url;
    private Context mContext;

    /**
     * The listener receives this same list object, which the next parsed reply clears and refills.
     */
    private List<GroupMenbers> ListGroupMenber;

    /** True when the last reply had ErrorCode 0 and was parsed without error. */
    private boolean mParseOk;

    public GetFriendsInfo(Context context, String url) {
        mContext = context;
        this.url = url;
        ListGroupMenber = new ArrayList<GroupMenbers>();
    }

    public void getFriendsInfoList(String mHxGroupID, final ImpGetFriendsInfo listener) {
        mmImpGetFriendsInfo = listener;
        HttpRequestImpl
                .getImpl(mContext)
                .getGroupMembers(url, mHxGroupID, new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int statusCode) {
                        Logcat.i(TAG, "获取群组成 失败statusCode:" + statusCode + " message:" + e.getMessage());
                        // Every failure path passes false to getFail, whether from transport or
                        // from parsing.
                        listener.getFail(false);
                    }

                    @Override
                    public void onResponse(String response, int statusCode) {
                        if (response != null) {
                            Logcat.i(TAG, "获取群组成 成功statusCode:" + statusCode + " message:" + response);
                        }
                        parseResponseJsonObject(response.toString());
                        // getSuccess is called only when the reply has ErrorCode 0 and parses
                        // fully. With null ReturnData the list it carries is empty.
                        if (mParseOk) {
                            listener.getSuccess(ListGroupMenber);
                        } else {
                            listener.getFail(false);
                        }
                    }
                });
    }

    private void parseResponseJsonObject(String jsonData) {
        try {
            // Clearing the list and flag first keeps data from an earlier reply from leaking into
            // this one when parsing fails.
            ListGroupMenber.clear();
            mParseOk = false;
            JSONObject jsonObj = new JSONObject(jsonData);
            int ErrorCode = jsonObj.getInt("ErrorCode");
            if (ErrorCode == 0) {
                if (!jsonObj.isNull("ReturnData")) {
                    JSONObject ReturnData = jsonObj.getJSONObject("ReturnData");
                    // Group-level values are copied into every member. For example, HxGroupId
                    // "g1", GroupType 2 and two Users give two GroupMenbers that each carry "g1"
                    // and 2.
                    String HxGroupId = ReturnData.getString("HxGroupId");
                    int GroupType = ReturnData.getInt("GroupType");
                    JSONArray jsonArray = ReturnData.getJSONArray("Users");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        GroupMenbers gmbs = new GroupMenbers();
                        JSONObject p = (JSONObject) jsonArray.get(i);
                        gmbs.setNikeName(p.getString("NickName"));
                        gmbs.setUserName(p.getString("UserName"));
                        gmbs.setPicType(p.getString("RefTypeID"));
                        gmbs.setRefPKID(p.getInt("RefPKID"));
                        gmbs.setPicturePath(p.getString("PicturePath"));
                        gmbs.setHxGroupId(HxGroupId);
                        gmbs.setGroupType(GroupType);
                        ListGroupMenber.add(gmbs);
                    }
                }
            }
            // Reached only if no JSONException was thrown. A missing key in any user skips this
            // line, leaves the flag false and may leave the list partly filled.
            mParseOk = ErrorCode == 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
