/*
 * Serializable result of a password recovery step. It carries an error code and message plus the
 * account, mobile number and a process key. Fields start at 0 or null and are filled only through
 * the setters.
 */
package com.calvidor.managementlib.bean;

import java.io.Serializable;

/**
 * Only the implicit no-argument constructor exists, and no serialVersionUID is declared.
 */
public class FindPasswordInfo implements Serializable {
	private int ErrorCode;
	private String ErrorMsg;


	private String Account;

	private String Mobile;

	private String ProcessKey;



	public int getErrorCode() {
		return ErrorCode;
	}
	public void setErrorCode(int errorCode) {
		ErrorCode = errorCode;
	}
	public String getErrorMsg() {
		return ErrorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		ErrorMsg = errorMsg;
	}
	public String getAccount() {
		return Account;
	}
	public void setAccount(String account) {
		Account = account;
	}
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public String getProcessKey() {
		return ProcessKey;
	}
	public void setProcessKey(String processKey) {
		ProcessKey = processKey;
	}
	@Override
	public String toString() {
		return "FindPasswordInfo [ErrorCode=" + ErrorCode + ", ErrorMsg=" + ErrorMsg + ", Account=" + Account + ", Mobile=" + Mobile + ", ProcessKey=" + ProcessKey + "]";
	}



}
