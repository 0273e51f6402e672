/*
 * Sends one diagnosis message (text, image or voice) for a record to the hospital's mobile site
 * URL and reports the outcome through one registered callback. sendNetDiagnoseData builds a JSON
 * body holding the record id, the logged-in user's id as PatientId, the file name and the content
 * type. It wraps the body with NethospitalUtil.buildJsonDatabyte and sends it through
 * BytesRequest. initRefreshCallback must be called before any reply arrives, because both
 * listeners call mWebServiceCallback without a null check.
 */
package com.calvidor.zoneapp.manager;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.szxys.common.request.BytesRequest;
import com.android.szxys.common.request.ErrorListener;
import com.android.szxys.common.request.Listener;
import com.calvidor.managementlib.utils.FileUtil;
import com.calvidor.managementlib.utils.NethospitalUtil;
import com.calvidor.managementlib.utils.ToolHelp;
import com.calvidor.zoneapp.bean.emun.NetDiagnoseEnum;
import com.calvidor.zoneapp.utils.BitMapUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NetDiagnoseManager {
	private Context mContext;
	private webServiceCallback mWebServiceCallback;

	public NetDiagnoseManager (Context context){
		this.mContext = context;
	}
	
	
	public void initRefreshCallback(webServiceCallback mWebServiceCallback) {
		this.mWebServiceCallback = mWebServiceCallback;
	}
	/***
	 * 请求网络诊断消息
	 * @param DiagnoseRecordId
	 * @param FileName
	 * @param ContentType
	 * @param sendMessageText
	 * @param FilePath
	 */
	public void sendNetDiagnoseData(int DiagnoseRecordId, String FileName, final int ContentType,String sendMessageText, final String FilePath) {
		String strWebAddress = ToolHelp.getInstance(mContext).getHospitalInfo().getMobileSiteUrl();
		BytesRequest bytesRequest = BytesRequest.getBytesRequestInstance();
		byte[] json_Data = getInQuiryBuildJSonParam(DiagnoseRecordId,FileName,ContentType,sendMessageText,FilePath);
		bytesRequest.send(strWebAddress, 10, 1421, json_Data,new ErrorListener() {
			@Override
			public void onErrorResponse(long result) {
				// Network errors and server codes arrive through the same webResult call.
				mWebServiceCallback.webResult(result);
			}
		},new Listener<byte[]>() {
			@Override
			public void onResponse(byte[] response) {
				// 这里response获得返回数据
				int backCode = NethospitalUtil.getSubConsultation(response);
				// Both branches pass the code through, so 0 means success and any other value is
				// the server's code.
				if (backCode == 0) {
					mWebServiceCallback.webResult(0);
				}else {
					mWebServiceCallback.webResult(backCode);
				}

			}
		});

	}
	// 封装JSON命令
	private byte[] getInQuiryBuildJSonParam(int DiagnoseRecordId, String FileName, int ContentType,String sendMessageText, String FilePath) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("DiagnoseRecordId", DiagnoseRecordId);
			jsonObj.put("PatientId",ToolHelp.getInstance(mContext).getUserInfo(mContext).getiUserID());
			jsonObj.put("FileName", FileName);
			jsonObj.put("ContentType", ContentType);
			// Content depends on the type: the raw text, a base64 string of a downscaled bitmap,
			// or the base64 of the voice file; other types send no Content.
			if (ContentType == NetDiagnoseEnum.TEXT.getValue()) {
				String Content = sendMessageText;
				jsonObj.put("Content", Content);
			}else if (ContentType == NetDiagnoseEnum.IMAGE.getValue()) {
				Bitmap bitmap = BitMapUtil.getSmallBitmap(FilePath);
				String bitmatStringBase64 = null;
				// When the bitmap can't be loaded, null is put, and org.json's put with a null
				// value removes the key instead.
				if (bitmap != null) {
					bitmatStringBase64 = BitMapUtil.bitmaptoString(bitmap);
				}
				jsonObj.put("Content", bitmatStringBase64);
				if (bitmap != null && !bitmap.isRecycled()) {
					// Recycled right after encoding, since only the string is sent.
					bitmap.recycle();
					System.gc();
				}
			} else if (ContentType == NetDiagnoseEnum.VOICE.getValue()) {
				String FileStringBase64;
				try {
					// An encoding failure is printed, and the message goes out without Content.
					FileStringBase64 = FileUtil.encodeBase64File(FilePath);
					jsonObj.put("Content",FileStringBase64);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return NethospitalUtil.buildJsonDatabyte(jsonObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a JSONException, in which case send receives a null body.
		return null;
	}

	/**
	 * Receives 0 on success, the server's code otherwise, or the error value given by
	 * BytesRequest.
	 */
	public interface webServiceCallback{
		public void webResult(long result);
	}
}
