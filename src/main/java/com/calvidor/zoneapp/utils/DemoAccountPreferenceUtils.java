/*
 * Saves, reads and removes the demo account's success flag, phone number, password and patient ID
 * as four separate keys through SharedPreferencesUtils, using the Context given to the
 * constructor. Each getter casts what SharedPreferencesUtils.get returns, so each key must hold
 * the type that putDemoAccountInfo writes for it. The defaults passed are false, 0 and the empty
 * string.
 */
package com.calvidor.zoneapp.utils;

import android.content.Context;

import com.calvidor.hxsdklib.chatuidemo.utils.SharedPreferencesUtils;

/**
 * @Description:静音Demo账户信息
 */

public class DemoAccountPreferenceUtils { 

	private final String TAG="DemoAccountPreferenceUtils";// 用于调试
		private Context mContext;
		// 用于管理ZoneApp中静音Demo管理的参数配置
		public DemoAccountPreferenceUtils(Context mContext){
			this.mContext=mContext;
		}
		// 保存Demo账户信息：1、是否获取成功 2、Demo账户的手机号码 3、Demo帐号的密码 4、DemoID
		public void putDemoAccountInfo(boolean isDemoSuccess,String DemoAccount,String DemoPassword,int DemoPatientId){
	
			// The four writes are separate calls, so the record is stored key by key rather than
			// as one batch.
			SharedPreferencesUtils.put(mContext, "isDemoSuccess", isDemoSuccess);
			SharedPreferencesUtils.put(mContext, "DemoAccount", DemoAccount);
			SharedPreferencesUtils.put(mContext, "DemoPassword", DemoPassword);
			SharedPreferencesUtils.put(mContext, "DemoPatientId", DemoPatientId);
		}
		// 判断Demo账号是否获取成功,默认不成功:false
		public boolean isGetDemoSuccess(){
			boolean isDemoSuccess = (Boolean) SharedPreferencesUtils.get(mContext,
					"isDemoSuccess", false);
			return isDemoSuccess;
		}	
		// 获取DemoID信息
		public int getDemoPatientId(){
			int DemoPatientId = (Integer) SharedPreferencesUtils.get(mContext,
					"DemoPatientId", 0);
			return DemoPatientId;
		}
		// 获取Demo电话号码
		public String getDemoAccount(){
			String DemoAccount = (String) SharedPreferencesUtils.get(mContext,
					"DemoAccount", "");
			return DemoAccount;
		}
		// 获取Demo密码
		public String getDemoPassword(){
			String DemoPassword = (String) SharedPreferencesUtils.get(mContext,
					"DemoPassword", "");
			return DemoPassword;
		}
		// 清除Demo信息
		public void cleatDemoAccontInfo(){
			// Removes every key that putDemoAccountInfo writes; none is left behind.
			SharedPreferencesUtils.remove(mContext,"isDemoSuccess");
			SharedPreferencesUtils.remove(mContext,"DemoAccount");
			SharedPreferencesUtils.remove(mContext,"DemoPassword");
			SharedPreferencesUtils.remove(mContext,"DemoPatientId");
			
		}
}
