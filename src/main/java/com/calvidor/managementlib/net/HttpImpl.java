/*
 * Keeps one lazily created HttpImpl built on HttpRequestBase; every getImpl call also overwrites
 * the shared static context with its argument.
 */
package com.calvidor.managementlib.net;

import android.content.Context;

public class HttpImpl extends com.calvidor.managementlib.net.http.HttpRequestBase {
	
	private static HttpImpl mCilentImpl = null;

	public static HttpImpl getImpl(Context context) {
		mContext = context;

		if (mCilentImpl == null) {
			mCilentImpl = new HttpImpl(context);
		}
		
		return mCilentImpl;
	}
	
	private HttpImpl(Context mContext) {
		super(mContext);
	}
	
}
