/*
 * Holds a list of HospitalInfo entries, read and written through ReturnData's getter and setter.
 */
package com.calvidor.zoneapp.bean.response;

import com.calvidor.zoneapp.bean.HospitalInfo;

import java.util.ArrayList;

public class HospitalListResponse {


	/**
	 * Left null until setReturnData is called.
	 */
	ArrayList<HospitalInfo> ReturnData;

	public ArrayList<HospitalInfo> getReturnData() {
		return ReturnData;
	}

	public void setReturnData(ArrayList<HospitalInfo> returnData) {
		ReturnData = returnData;
	}
	

	
	

}
