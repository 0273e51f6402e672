/*
 * Keeps message-notification JSON in one SharedPreferences file opened in multi-process mode, with
 * one entry per hospital, patient and message type. Callers save a raw JSON string. getMsgbean
 * parses it with fastjson into a NetHospitalMessageNotification, and getMsgString returns it raw.
 * Entries can be removed one key at a time, or the whole file can be cleared.
 */
package com.calvidor.zoneapp.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.calvidor.zoneapp.bean.NetHospitalMessageNotification;

/**
 * Description: SP存储NetHospitalMessageManager消息
 */
@SuppressLint("InlinedApi") @TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NetHospitalMessageManager {
    public final static String XML_NAME="netHospitalMessage";

    private static final String KEY = "Message";
    public static final String MSG_PUSH="msg_push";
    public static final String MSG_FRIEND="msg_friend";

    /**
     * Builds the key from hospital, patient and type. For example, hospital 3, patient 42 and
     * MSG_PUSH give "3_42_Message_msg_push".
     */
    private static  String getKey(int hospitalID,int patientID,String msgType){
        return hospitalID+"_"+patientID+"_"+KEY+"_"+msgType;
    }


    public static NetHospitalMessageNotification getMsgbean(Context context,int hospitalID,int patientID,String msgType){
        SharedPreferences sharedPreferences = context.getSharedPreferences(XML_NAME, Context.MODE_MULTI_PROCESS);
        // A missing entry is read as null.
        String str= sharedPreferences.getString(getKey(hospitalID,patientID,msgType), null);
        NetHospitalMessageNotification bean= JSON.parseObject(str, NetHospitalMessageNotification.class);
        return bean;
    }

    /**
     * 读取存储的JSON字符串
     * @param context
     * @param hospitalID
     * @param patientID
     * @param msgType
     * @return
     */
    @Deprecated
    public static String getMsgString(Context context,int hospitalID,int patientID,String msgType){
        SharedPreferences sharedPreferences = context.getSharedPreferences(XML_NAME, Context.MODE_MULTI_PROCESS);
        String str= sharedPreferences.getString(getKey(hospitalID,patientID,msgType), null);
        Log.i("获取到的JSON",str+"   "+"：即将 返回的字符串");
        return str;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void saveMessgeJsonString(Context context,int hospitalID,int patientID,String  jsonMsg,String msgType ){
        SharedPreferences sharedPreferences = context.getSharedPreferences(XML_NAME, Context.MODE_MULTI_PROCESS );
        if(sharedPreferences !=null){
            // commit writes synchronously and returns a success flag, which is ignored here.
            sharedPreferences.edit().putString(getKey(hospitalID,patientID,msgType),jsonMsg).commit();
        }
    }



    public static void removeMessage(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(XML_NAME, Context.MODE_MULTI_PROCESS );
        // Clears every entry in the file, for all hospitals, patients and message types.
        sharedPreferences.edit().clear().commit();
    }
    public static void removeMessage(Context context,int hospitalID,int patientID,String msgType){
        SharedPreferences sharedPreferences = context.getSharedPreferences(XML_NAME, Context.MODE_MULTI_PROCESS );
        sharedPreferences.edit().remove(getKey(hospitalID,patientID,msgType)).commit();
    }
}
