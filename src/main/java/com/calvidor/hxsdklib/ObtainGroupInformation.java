/*
 * Each call starts its own thread for the blocking server query and returns the result through a
 * Handler on the main looper.
 */
package com.calvidor.hxsdklib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calvidor.hxsdklib.applib.utils.Tools;
import com.calvidor.managementlib.Manager.TokenRequest;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取当前环信用户加入的群组信息：从环信服务器取群组，转成 GroupInformation 列表在主线程交给
 * 监听（取不到时为空列表）；url 未使用。
 */
public class ObtainGroupInformation extends TokenRequest {

	private final static String TAG = "ObtainGroupInformation";

	private Context mContext;
	private static final String REQUEST_PARAMS_NAME = "hxUserName";

	public ObtainGroupInformation(Context ctx) {
		mContext = ctx;
	}

	public void getGroupInformation(final int userId, final String userType, String url, final GroupInformationListener listener) {
		// Created on the caller's thread but bound to the main looper, so the listener runs on the
		// UI thread whichever thread calls this.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<GroupInformation> infos = new ArrayList<GroupInformation>();
				try {
					for (EMGroup group : EMClient.getInstance().groupManager().getJoinedGroupsFromServer()) {
						GroupInformation info = new GroupInformation();
						info.setGroupId(group.getGroupId());
						// Both id fields receive the same Hyphenate group id.
						info.setImGroupId(group.getGroupId());
						info.setGroupName(group.getGroupName());
						info.setGroupDesc(group.getDescription());
						info.setOwner(group.getOwner());
						info.setGroupMemberNum(String.valueOf(group.getMemberCount()));
						// Every entry gets the same account id, built from the caller's userType
						// and userId.
						info.setUserId(Tools.AccountGeneration(userType, userId));
						infos.add(info);
					}
				} catch (HyphenateException e) {
					Log.e(TAG, "获取群组信息失败：" + e.getDescription());
				}
				// Posted after the catch, so the listener is still called when the server query
				// throws.
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.getGroupInformation(infos);
					}
				});
			}
		}).start();
	}

}
