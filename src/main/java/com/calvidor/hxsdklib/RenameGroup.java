/*
 * Each call runs the rename on its own thread and reports a single boolean back through a
 * main-looper Handler.
 */
package com.calvidor.hxsdklib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calvidor.managementlib.Manager.TokenRequest;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

/**
 * 更改群聊名称：由环信改名（只有群主可以），结果在主线程交给监听；url 等其余参数未使用
 */
public class RenameGroup extends TokenRequest {
	private final static String TAG = "RenameGroup";

	private Context mContext;

	public RenameGroup(Context ctx) {
		mContext = ctx;
	}

	public void rename(String url, final String GroupName, final String HxGroupId, String GroupType, String OperatorId,
			final RenameGroupListener mListener) {
		// Bound to the main looper so that rename is called on the UI thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean renamed = false;
				try {
					EMClient.getInstance().groupManager().changeGroupName(HxGroupId, GroupName);
					// Reached only when changeGroupName returns without throwing, so false means a
					// HyphenateException was raised.
					renamed = true;
				} catch (HyphenateException e) {
					Log.e(TAG, "更改群名失败：" + e.getDescription());
				}
				// Copied into a final local so the posted Runnable can read it.
				final boolean result = renamed;
				handler.post(new Runnable() {
					@Override
					public void run() {
						mListener.rename(result);
					}
				});
			}
		}).start();
	}
}
