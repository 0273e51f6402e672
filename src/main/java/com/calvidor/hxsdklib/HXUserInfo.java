/*
 * Loads the profile of one IM user and stores it in UserInfoManager. initUserInfo records the user
 * type, builds the lookup url from the IMAPI host and sends the request only when an access token
 * exists; myParseResponse then turns the reply into an onInit call. The type waits in mpicType
 * between the call and the reply, so a second initUserInfo that runs before the first reply
 * arrives changes the type saved for that reply.
 */
package com.calvidor.hxsdklib;

import android.content.Context;
import android.text.TextUtils;

import com.android.szxys.common.log.Logcat;
import com.calvidor.managementlib.Manager.TokenRequest;
import com.calvidor.managementlib.config.UrlConstant;
import com.calvidor.managementlib.config.UserConstant;
import com.calvidor.managementlib.net.http.HttpRequestImpl;
import com.calvidor.managementlib.net.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class HXUserInfo extends TokenRequest {

	private final String TAG = "HXUserInfo";// 类名
	private Context mContext;
	private String mpicType;
	/**
	 * String.format fills the %s with the user name, so name u1 gives
	 * "/HX/UserInfo/Get?hxUserName=u1".
	 */
	private static String url_postfix = "/HX/UserInfo/Get?hxUserName=%s";

	public HXUserInfo(Context ctx) {
		mContext = ctx;
	}

	/**
	 * 初始化用户信息
	 * 
	 * @param userName
	 *            环信用户名
	 * @param Url
	 *            未使用，地址取自 UrlConstant
	 * @param picType
	 *            用户类型
	 */
	public void initUserInfo(String userName, String Url, String picType) {
		if (!TextUtils.isEmpty(picType)) {
			mpicType = picType;
		} else {
			// A missing type becomes "-1", which parsing later turns into RefTypeID -1.
			mpicType = "-1";
		}
		String mToken = UserConstant.access_token;
		// Without a token no request is sent and nothing is saved.
		if (!TextUtils.isEmpty(mToken)) {
			Logcat.i(TAG, "获取token:" + mToken);
			getUserMenberInfo(mToken, UrlConstant.urlMap.get(UrlConstant.IMAPI) + url_postfix, userName);
		}

	}

	/**
	 * 获取用户群组联系人信息
	 * 
	 * @param mToken
	 * @param url
	 */
	private void getUserMenberInfo(String mToken, String url, String userName) {
		String s = String.format(url, userName);
		HttpRequestImpl.getImpl(mContext).getUserMenberInfo(s, new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int i) {

			}

			@Override
			public void onResponse(String response, int i) {
				myParseResponse(response);
			}
		});
	}

	/**
	 * 解析返回的数据
	 * 
	 * @param header
	 *            返回的Json数据
	 */
	private void myParseResponse(String header) {
		if (header != null) {
			System.out.println(header.toString());
		}
		try {
			JSONObject jb = new JSONObject(header);
			int errorcode = jb.getInt("ErrorCode");

			// A nonzero ErrorCode saves nothing.
			if (errorcode == 0) {
				if (!jb.isNull("ReturnData")) {
					JSONObject ReturnData = jb.getJSONObject("ReturnData");
					String UserName = ReturnData.getString("UserName");
					int RefPKID = ReturnData.getInt("RefPKID");
					int RefTypeID = Integer.parseInt(mpicType);
					String NickName = ReturnData.getString("NickName");
					String PicturePath = ReturnData.getString("PicturePath");
					String RefName = "";
					// RefName is optional, but a missing UserName, RefPKID, NickName or
					// PicturePath makes its getter throw, and then nothing is saved.
					if (!ReturnData.isNull("RefName")) {
						RefName = ReturnData.getString("RefName");
					}
					UserInfoManager.getInstance(mContext).onInit(UserName, RefPKID, RefTypeID, NickName, PicturePath,
							RefName);
				} else {
					// A success reply without user data still stores an entry, with empty names
					// and RefPKID -1.
					UserInfoManager.getInstance(mContext).onInit("", -1, Integer.parseInt(mpicType), "", "", "");
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
