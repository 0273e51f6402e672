/*
 * Wraps one ServerSettingBean, exposed through ReturnData's getter and setter.
 */
package com.calvidor.zoneapp.bean.response;

import com.calvidor.zoneapp.bean.ServerSettingBean;

public class ServerSettingResponse {
	private ServerSettingBean ReturnData;

	public ServerSettingBean getReturnData() {
		return ReturnData;
	}

	public void setReturnData(ServerSettingBean returnData) {
		ReturnData = returnData;
	}
	
}
