/*
 * Receives ObtainGroupInformation's group list on the main thread; empty when fetching fails.
 */
package com.calvidor.hxsdklib;

import java.util.List;

public interface GroupInformationListener {

	/**
	 * 
	 * @param groupInformation
	 *            请求返回的GroupInformation 实体类的集合
	 */
	public void getGroupInformation(List<GroupInformation> groupInformation);
}
