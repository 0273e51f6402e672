/*
 * Callback delivering the IM friend list as GroupMenbers entries, or a failure flag.
 */
package com.calvidor.hxsdklib;

import com.calvidor.hxsdklib.chatuidemo.domain.GroupMenbers;

import java.util.List;

public interface ImpGetFriendsInfo {
	/**
	 * 获取环信好友列表
	 * 
	 * @param datas
	 */
	public void getSuccess(List<GroupMenbers> datas);

	public void getFail(boolean bolean);

}
