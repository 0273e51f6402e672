/*
 * Persists three values in the multi-process preferences file "AccountLogout": a logout flag, the
 * last hospital ID and the last account. Each is read back with a default of false, 0 or the empty
 * string when it was never written. Every setter calls commit, so the value is on disk when the
 * setter returns.
 */
package com.calvidor.zoneapp.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class AccountLogout {
    private static final String XML_NAME = "AccountLogout";
    private SharedPreferences mPreferences;

    
	@SuppressLint("InlinedApi")
	public AccountLogout(Context context){
    	mPreferences = context.getSharedPreferences(XML_NAME, Context.MODE_MULTI_PROCESS);
	}

	public boolean getBoolean(){
    	return mPreferences.getBoolean("Logout", false);
	}
	public void setBoolean(boolean isLogout){
    	mPreferences.edit().putBoolean("Logout", isLogout).commit();
	}

	public int getLastHospitalID(){
    	return mPreferences.getInt("LastHospitalID", 0);
	}
	public void setLastHospitalID(int hospitalID){
    	mPreferences.edit().putInt("LastHospitalID", hospitalID).commit();
	}

	public String getLastAccount(){
    	return mPreferences.getString("LastAccount", "");
	}
	public void setLastAccount(String account){
		mPreferences.edit().putString("LastAccount", account).commit();
	}

}
