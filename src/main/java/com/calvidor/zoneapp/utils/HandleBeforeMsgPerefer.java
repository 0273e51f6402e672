/*
 * Stores a max-date string and two one-way flags in the private preferences file "sp_maxdate".
 * setExecuted and setAutoLogin can only write true, and no method here clears them, so once set
 * they stay set for as long as the file keeps them. Reads default to the empty string and false.
 */
package com.calvidor.zoneapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 处理历史消息相关标记（最大日期、是否已执行、是否自动登录）的SharedPreferences操作类
 */
public class HandleBeforeMsgPerefer {
    private static final String SP_NAME = "sp_maxdate";
    private static final String COLUMN_MAXDATE = "MaxDate";
    private static final String COLUMN_ISEXECUTE = "IsExecute";
    private static final String COLUMN_ISAUTOLOGIN = "IsAutoLogin";
    protected static final String TAG = "HandleBeforeMsgPerefer";

    private SharedPreferences mPreferences;

    public HandleBeforeMsgPerefer(Context context){
        mPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void setMaxDate(String maxDate){
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(COLUMN_MAXDATE, maxDate);
        // commit blocks until the value is written to disk; the result it returns is ignored here.
        editor.commit();
    }

    public String getMaxDate(){
        return mPreferences.getString(COLUMN_MAXDATE, "");
    }

    public void setExecuted(){
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(COLUMN_ISEXECUTE, true);
        editor.commit();
    }

    public boolean getIsExecute(){
        return mPreferences.getBoolean(COLUMN_ISEXECUTE, false);
    }

    public boolean getIsAutoLogin(){
        return mPreferences.getBoolean(COLUMN_ISAUTOLOGIN, false);
    }

    public void setAutoLogin(){
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(COLUMN_ISAUTOLOGIN, true);
        editor.commit();
    }
}
