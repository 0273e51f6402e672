/*
 * Callback reporting whether leaving a group chat succeeded or failed.
 */
package com.calvidor.hxsdklib;

public interface ImpExitGrop {
	/**
	 * 退出群聊
	 * 
	 * @param value
	 */
	public void ExitGroupSuccess(boolean value);

	public void ExitGroupFail(boolean value);

}
