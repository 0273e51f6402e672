package com.calvidor.hxsdklib;

import android.content.Context;

import com.calvidor.managementlib.Manager.TokenRequest;

/**
 * 更改群聊名称
 */
public class RenameGroup extends TokenRequest {
	/**
	 * Keeps the context and the most recent listener given to rename; a later call replaces it.
	 */
	private final static String TAG = "RenameGroup";

	private Context mContext;

	private RenameGroupListener mRenameGroupListener;

	public RenameGroup(Context ctx) {
		mContext = ctx;
	}

	public void rename(String url, String GroupName, String HxGroupId, String GroupType, String OperatorId,
			final RenameGroupListener mListener) {
		mRenameGroupListener = mListener;
	}
}
