/*
 * Keeps the IM login flag and the login message in shared preferences under "HXLoginState" and
 * "loginMsg", so they outlive this object; setLoginState writes both values together.
 */
package com.calvidor.hxsdklib;

import android.content.Context;

import com.calvidor.hxsdklib.chatuidemo.utils.SharedPreferencesUtils;

public class HXLoginStateManager {
	private final String TAG = "HXLoginStateManager";

	public HXLoginStateManager(Context context) {
		mContext = context;
	}

	/**
	 * 保存登陆状态
	 * 
	 *
	 * @param value
	 *            登陆状态
	 *
	 * @param value2
	 *            登陆结果信息
	 *
	 */
	public void setLoginState(boolean value, String value2) {
		SharedPreferencesUtils.put(mContext, "HXLoginState", value);
		SharedPreferencesUtils.put(mContext, "loginMsg", value2);
	}

	/**
	 * 是否已经登陆环信服务器了
	 * 
	 * @return boolean 是否已经登录
	 *
	 */
	public boolean isHXLoginState() {
		// Default false, so a state that was never saved reads as not logged in.
		return (boolean) SharedPreferencesUtils.get(mContext, "HXLoginState", false);
	}

	/**
	 * 登陆信息
	 * 
	 * @return String
	 *
	 */
	public String getLoginMessage() {
		// Default is empty text when no message has been saved.
		return (String) SharedPreferencesUtils.get(mContext, "loginMsg", "");

	}
	private Context mContext;
}
