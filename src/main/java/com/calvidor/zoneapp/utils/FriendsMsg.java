/*
 * Keeps a read flag for each hospital and patient pair in the multi-process preferences file
 * "friendsmsg". A pair never marked counts as read. If the constructor got a null Context, every
 * pair counts as read and the setters write nothing.
 */
package com.calvidor.zoneapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class FriendsMsg {
    private static final String XML_NAME = "friendsmsg";
    private static final String KEY = "msgread";
    
    private Context context = null;
    private SharedPreferences sharedPreferences;
    
	public FriendsMsg(Context ctx){
		if(ctx != null){
			context = ctx;
            sharedPreferences = context.getSharedPreferences(XML_NAME, Context.MODE_MULTI_PROCESS);
		}
	}
	
	private String getKey(int hospitalID, int patientID){
		// Example: hospital 3 and patient 17 give the key "3_17_msgread".
		return hospitalID + "_" + patientID + "_" + KEY;
	}

	public void setMsgUnRead(int hospitalID, int patientID){
		if(this.sharedPreferences != null){
			this.sharedPreferences.edit().putBoolean(getKey(hospitalID, patientID), false).commit();
		}
	}
	public void setMsgReaded(int hospitalID, int patientID){
		if(this.sharedPreferences != null){
			this.sharedPreferences.edit().putBoolean(getKey(hospitalID, patientID), true).commit();
		}
	}
	
	public boolean isMsgReaded(int hospitalID, int patientID){
		boolean bRead = true;
		if(this.sharedPreferences != null){
			bRead = this.sharedPreferences.getBoolean(getKey(hospitalID, patientID), true);
		}
		return bRead;
	}
}
