package com.calvidor.hxsdklib;

/**
 * 添加好友的回调接口
 *
 */
public interface AddFriendListener {
	/**
	 * 添加成功
	 * @param isOk
	 */
	public void addSucceed(boolean isOk);
	/**
	 * 添加失败
	 * @param isOk
	 */
	public void addFail(boolean isOk);
}
