/*
 * Holds one alarm entry as five plain strings (type, time, title, details and setting) with no
 * parsing or checks. It can be built empty and filled through setters, or filled at once through
 * the five-argument constructor. Being Serializable, it can be passed or stored as a whole.
 */
package com.calvidor.zoneapp.bean;

import java.io.Serializable;

public class AlarmBean implements Serializable {
	private String AlarmType;
	private String AlarmTime;
	private String AlarmTitle;
	private String AlarmDetails;
	private String AlarmSetting;

	public AlarmBean() {
		super();
	}

	/**
	 * Arguments are stored in the order given, so swapping two strings compiles fine but files the
	 * values under the wrong fields.
	 */
	public AlarmBean(String alarmType, String alarmTime, String alarmTitle,
			String alarmDetails, String alarmSetting) {
		super();
		AlarmType = alarmType;
		AlarmTime = alarmTime;
		AlarmTitle = alarmTitle;
		AlarmDetails = alarmDetails;
		AlarmSetting = alarmSetting;
	}

	@Override
	public String toString() {
		// Prints every field for logging, with unset ones shown as the word null.
		return "AlarmBean [AlarmType=" + AlarmType + ", AlarmTime=" + AlarmTime
				+ ", AlarmTitle=" + AlarmTitle + ", AlarmDetails="
				+ AlarmDetails + ", AlarmSetting=" + AlarmSetting + "]";
	}

	public String getAlarmType() {
		return AlarmType;
	}

	public void setAlarmType(String alarmType) {
		AlarmType = alarmType;
	}

	public String getAlarmTime() {
		return AlarmTime;
	}

	public void setAlarmTime(String alarmTime) {
		AlarmTime = alarmTime;
	}

	public String getAlarmTitle() {
		return AlarmTitle;
	}

	public void setAlarmTitle(String alarmTitle) {
		AlarmTitle = alarmTitle;
	}

	public String getAlarmDetails() {
		return AlarmDetails;
	}

	public void setAlarmDetails(String alarmDetails) {
		AlarmDetails = alarmDetails;
	}

	public String getAlarmSetting() {
		return AlarmSetting;
	}

	public void setAlarmSetting(String alarmSetting) {
		AlarmSetting = alarmSetting;
	}

}
