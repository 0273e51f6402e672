package com.calvidor.hxsdklib;

/**
 * 解散群组的回调接口类
 *
 */
public interface DismissGroupListener {
	/**
	 * 解散群组功能
	 * @param isDismiss true表示为解散成功，其他表示解散群组的操作失败
	 */
	public void dismiss(boolean isDismiss);
}
