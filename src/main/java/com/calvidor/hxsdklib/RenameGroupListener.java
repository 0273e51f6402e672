package com.calvidor.hxsdklib;

/**
 * 更改群组名称接口回调
 */
public interface RenameGroupListener {
	/**
	 * 
	 * @param isSuccess 是否更改成功
	 */
	public void rename(boolean isSuccess);

}
