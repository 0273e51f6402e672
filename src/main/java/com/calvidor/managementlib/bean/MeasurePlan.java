/*
 * Plain holder for a measurement plan. It ties a hospital and user to a plan id, a measure
 * category, an archive statistics code, a frequency value and type, and start and end dates kept
 * as strings. It is neither Serializable nor a DataSupport model, and it has only two
 * constructors, getters and setters.
 */
package com.calvidor.managementlib.bean;

public class MeasurePlan {
	/**hospitalID**/
	private int HospitalID;
	/**userID**/
	private int UserID;
	/**测量计划ID**/
	private int MSID;
	/**测量分类ID**/
	private int MSMeasureID;
	/**测量项归档统计指标编码**/
	private long ArchiveType;
	/**测量频率**/
	private int FreqValue;
	/**测量频率类型编码**/
	private int FreqTypeID;
	/**测量开始时间**/
	private String MeasureStartDate;
	/**测量结束时间**/
	private String MeasureEndDate;
	
	/**
	 * Leaves the ints and ArchiveType at 0 and both dates null.
	 */
	public MeasurePlan() {
		super();
	}
	/**
	 * Parameters follow field order. The leading ints can be swapped without a compile error, so
	 * pass HospitalID, UserID, MSID and MSMeasureID in that order.
	 */
	public MeasurePlan(int hospitalID, int userID, int mSID, int mSMeasureID, long archiveType, int freqValue,
			int freqTypeID, String measureStartDate, String measureEndDate) {
		super();
		HospitalID = hospitalID;
		UserID = userID;
		MSID = mSID;
		MSMeasureID = mSMeasureID;
		ArchiveType = archiveType;
		FreqValue = freqValue;
		FreqTypeID = freqTypeID;
		// Both dates are stored as given, with no format check or start-before-end check here.
		MeasureStartDate = measureStartDate;
		MeasureEndDate = measureEndDate;
	}
	public int getHospitalID() {
		return HospitalID;
	}
	public void setHospitalID(int hospitalID) {
		HospitalID = hospitalID;
	}
	public int getUserID() {
		return UserID;
	}
	public void setUserID(int userID) {
		UserID = userID;
	}
	public int getMSID() {
		return MSID;
	}
	public void setMSID(int mSID) {
		MSID = mSID;
	}
	public int getMSMeasureID() {
		return MSMeasureID;
	}
	public void setMSMeasureID(int mSMeasureID) {
		MSMeasureID = mSMeasureID;
	}
	public long getArchiveType() {
		return ArchiveType;
	}
	public void setArchiveType(long archiveType) {
		ArchiveType = archiveType;
	}
	public int getFreqValue() {
		return FreqValue;
	}
	public void setFreqValue(int freqValue) {
		FreqValue = freqValue;
	}
	public int getFreqTypeID() {
		return FreqTypeID;
	}
	public void setFreqTypeID(int freqTypeID) {
		FreqTypeID = freqTypeID;
	}
	public String getMeasureStartDate() {
		return MeasureStartDate;
	}
	public void setMeasureStartDate(String measureStartDate) {
		MeasureStartDate = measureStartDate;
	}
	public String getMeasureEndDate() {
		return MeasureEndDate;
	}
	public void setMeasureEndDate(String measureEndDate) {
		MeasureEndDate = measureEndDate;
	}
	
}
