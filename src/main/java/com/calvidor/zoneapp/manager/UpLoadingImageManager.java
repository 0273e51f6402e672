/*
 * Uploads a local image file for a task item and eating time, sending the patient id and name read
 * from preferences, and reports through ImpWebServiceCallBack. A missing or empty file, or any
 * exception while starting the request, reports false with no body. A server reply reports true
 * only when its ErrorCode field is 0.
 */
package com.calvidor.zoneapp.manager;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.android.szxys.common.log.Logcat;
import com.calvidor.hxsdklib.applib.utils.ImpWebServiceCallBack;
import com.calvidor.managementlib.Manager.TokenRequest;
import com.calvidor.managementlib.net.http.HttpRequestImpl;
import com.calvidor.managementlib.net.okhttp.callback.StringCallback;
import com.calvidor.managementlib.utils.PreferenceUtils;
import com.calvidor.zoneapp.utils.Tools;

import java.io.File;

import okhttp3.Call;

public class UpLoadingImageManager extends TokenRequest{
	private final String TAG = "UpLoadingImageManager";
	private Context mContext;

	public UpLoadingImageManager(Context context) {
		mContext = context;
	}


	/**
	 * 上传图片
	 */
	public void GetUploadInfo(String strWebAddress, String path,int TaskItemId,String EatingTime,final ImpWebServiceCallBack callBack) {
		File file= null;
		try{
			file = new File(path);
			if (file.exists()&& file.length() > 0) {
				// Runs before PatientID and MemberName are read from preferences; their defaults
				// are 0 and an empty string.
				Tools.getUserInfo(mContext);
				int PatientId = PreferenceUtils.getPrefInt(mContext,"PatientID", 0);
				String PatientName = PreferenceUtils.getPrefString(mContext,"MemberName", "");
				HttpRequestImpl.getImpl(mContext).uploadImg(strWebAddress, PatientId,
							TaskItemId,PatientName,EatingTime,file,new StringCallback() {
								@Override
								public void onError(Call call, Exception e, int id) {
									callBack.callBack(false,null);
								}

								@Override
								public void onResponse(String rsMap, int id) {
									// A null response produces no callback.
									if (rsMap != null) {
										Logcat.e(TAG, "获取上传信息成功：" + rsMap);
										// A body without ErrorCode gives 0 from fastjson's
										// getIntValue and counts as success.
										int ErrorCode = JSONObject.parseObject(rsMap).getIntValue("ErrorCode");
										if (ErrorCode == 0){
											callBack.callBack(true,rsMap);
										}else{
											callBack.callBack(false,rsMap);
										}
									}
								}
							});

			}else{
				Log.i(TAG,"文件不存在:"+path);
				callBack.callBack(false,null);
			}

		}catch (Exception e){
			e.printStackTrace();
			callBack.callBack(false,null);
		}

	}
}
