/*
 * Enumerates the outcomes of the upgrade prompt, download and install steps, each with an integer
 * code and a readable message. Codes run from 0 to 6 in declaration order, so each code equals its
 * ordinal; reordering the constants breaks that match.
 */
package com.calvidor.update.lib.consts;

/**
 * <p>Description: upgrade prompt box - click on the definition of <p>
 *
 */

public enum UpdateConsts
{
	STATUS_NOT_UPDATE(0, "Don't need to be updated"),
	STATUS_NEXT_TIME(1, "The next update"),
	STATUS_STOP_DOWNLOAD(2, "Cancel the download"),
	STATUS_NOT_INSTALL(3, "To cancel the installation"),
	STATUS_ERROR_NOT_DOWNLOAD(4, "Cancel the download again"),
	STATUS_EXIT_SYSTEM_INTALL_APP(5, "Exit system APP installation interface"),
	STATUS_START_UPDATE_SERVICE(6, "Open the background upgrade download service");

	private int statusCode;
	private String statusMsg;

	private UpdateConsts(int statusCode, String statusMsg){
		this.statusCode = statusCode;
		this.statusMsg = statusMsg;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getStatusMsg() {
		return statusMsg;
	}

}
