/*
 * Drives login, logout and setup of the messaging SDK for a patient user. loginHuanXin passes the
 * "pat_" prefix and the user ID to LoginHx. Its listener records the outcome in
 * HXLoginStateManager and, on success, pushes the user's nickname, picture type and global
 * listeners into SingletonApplication. getWebApiAddress hands the access server address and
 * hospital ID to WebConfigaddressManager. getHXUserInfo builds the same "pat_" user name and
 * passes it, with the stored "IMAPI" address, to HXUserInfo.
 */
package com.calvidor.zoneapp.utils;

import android.content.Context;
import android.util.Log;

import com.calvidor.hxsdklib.HXLoginStateManager;
import com.calvidor.hxsdklib.HXUserInfo;
import com.calvidor.hxsdklib.SingletonApplication;
import com.calvidor.hxsdklib.WebConfigaddressManager;
import com.calvidor.hxsdklib.applib.controller.DemoHXSDKHelper;
import com.calvidor.hxsdklib.applib.controller.LoginHx;
import com.calvidor.hxsdklib.applib.controller.LoginListener;
import com.calvidor.managementlib.utils.AccessServerConfig;
import com.calvidor.managementlib.utils.SharedPreferencesUtils;
import com.calvidor.managementlib.utils.ToolHelp;

public class HXHelper {
	private static final String TAG = "HXHelper";
	private Context mContext = null;
	private HXLoginStateManager mStateManager = null;

    //登陆环信-----------------------------------------------------------------
	
	public HXHelper(Context context){
		mContext = context;
		mStateManager = new HXLoginStateManager(mContext);
	}
	
	public void loginHuanXin(int userID){
        LoginHx loginHx = new LoginHx(mContext, "pat_", userID);
        loginHx.initLogin(new MyLoginListener());
		Log.d(TAG, "Login HuanXin...");
	}
	private class MyLoginListener implements LoginListener{
		@Override
		public void loginSucceed(boolean flag) {
			Log.d(TAG, "Login HuanXin Success!");
            // Set first, so the state already reads logged in when setUserType runs.
            mStateManager.setLoginState(true, "hxlogin success");

            setUserType();
			
			Log.e(TAG, "Login HuanXin Success!");
		}
		@Override
		public void loginFail(String failResult) {
            // The failure text from LoginHx is kept together with the false state.
            mStateManager.setLoginState(false, failResult);
			Log.e(TAG, "Login HuanXin Fail! "+failResult);
		}
	}
	public void logoutHuanXin(){
		DemoHXSDKHelper.getInstance().logout(true,null);
		Log.d(TAG, "Logout HuanXin...");
	}
	
    private void setUserType() {
    	// Stays empty when ToolHelp has no user info, and the empty nickname is still applied.
    	String currentNick = "";
    	if (ToolHelp.getInstance(mContext).getUserInfo(mContext) != null) {
			currentNick = ToolHelp.getInstance(mContext).getUserInfo(mContext).getMemberName();
		}
        SingletonApplication.getInstance().setCurrentUserNick(currentNick);
        SingletonApplication.getInstance().setCurrentUserPicType("0");
        SingletonApplication.getInstance().setGlobalListeners();
    }

    //获取IM地址---------------------------------------------------------------
	
    public void getWebApiAddress(int HospitalID) {
    	String strWebAddress = AccessServerConfig.getInstance(mContext).getAccessServerAddress();
        WebConfigaddressManager webconfig = new WebConfigaddressManager(mContext);
        webconfig.OnInit(strWebAddress, HospitalID);
    }

	
	//获取用户信息--------------------------------------------------------------
	
    public void getHXUserInfo() {
        // Example: user ID 42 gives "pat_42"; with no user info the name is "pat_0".
        String username = "pat_" + ((ToolHelp.getInstance(mContext).getUserInfo(mContext) != null) ?
                ToolHelp.getInstance(mContext).getUserInfo(mContext).getiUserID() : 0);
        // The address is read from the "IMAPI" key, with the empty string as the default.
        String url = (String) SharedPreferencesUtils.get(mContext, "IMAPI", "");
        HXUserInfo hxUserInfo = new HXUserInfo(mContext);
        hxUserInfo.initUserInfo(username, url, "0");
    }
	
	
}
