package com.calvidor.hxsdklib;

import android.content.Context;

import com.calvidor.managementlib.Manager.TokenRequest;

/**
 * Extends TokenRequest and keeps the context it was built with, plus the listener passed to
 * getGroupInformation.
 */
public class ObtainGroupInformation extends TokenRequest {

	private final static String TAG = "ObtainGroupInformation";

	private Context mContext;
	private GroupInformationListener mGroupInformationListener;
	private static final String REQUEST_PARAMS_NAME = "hxUserName";

	public ObtainGroupInformation(Context ctx) {
		mContext = ctx;
	}

	public void getGroupInformation(int userId, String userType, String url, GroupInformationListener listener) {
		mGroupInformationListener = listener;
	}

}
