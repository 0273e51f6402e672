/*
 * Common envelope for API replies: error code and message as strings plus an untyped payload.
 * ReturnData is read-only here because it has no setter.
 */
package com.calvidor.zoneapp.bean.response;

/**
 * 接口返回结果的基类：{"ErrorCode":…,"ErrorMsg":"…","ReturnData":…}
 */
public class NetBaseBean {

	private String ErrorCode;
	private String ErrorMsg;
	private Object ReturnData;

	public String getErrorCode() {
		return ErrorCode;
	}

	public void setErrorCode(String errorCode) {
		ErrorCode = errorCode;
	}

	public String getErrorMsg() {
		return ErrorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		ErrorMsg = errorMsg;
	}

	public Object getReturnData() {
		return ReturnData;
	}
}
