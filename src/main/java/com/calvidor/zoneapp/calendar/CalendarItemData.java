/*
 * Holds one calendar day's data and is serialized with a fixed serialVersionUID. CalendarAdapter
 * looks these up by "yyyy-MM-dd" and reads only scheduleStages, which drives stage shading and the
 * icon choice. The stage constructor sets stageId and scheduleStages, and the other constructor
 * sets day and the three strings. Fields that a constructor does not set keep their defaults, 0 or
 * null, until a setter is called. CArchiveTime is set only through its setter.
 */
package com.calvidor.zoneapp.calendar;

import com.calvidor.managementlib.bean.ScheduleStages;

import java.io.Serializable;

/**
 * 日历数据，被使用在自定义控件时得到的实体
 */  
public class CalendarItemData implements Serializable {  
  
	/**
	 * Fixed so that serialized instances stay readable as long as the fields remain compatible.
	 */
	private static final long serialVersionUID = 6840372842168759822L;
	private int day;  
	private int stageId;
    private ScheduleStages scheduleStages;
	private String str1;  
	private String str2;  
	private String str3;  
	private String CArchiveTime;  //日期
	
	public int getStageId() {
		return stageId;
	}
	public void setStageId(int stageId) {
		this.stageId = stageId;
	}
	public ScheduleStages getScheduleStages() {
		return scheduleStages;
	}
	public void setScheduleStages(ScheduleStages scheduleStages) {
		this.scheduleStages = scheduleStages;
	}
	public CalendarItemData(){  
	}
	public CalendarItemData(int stageId, ScheduleStages scheduleStages) {
		super();
		this.stageId = stageId;
		this.scheduleStages = scheduleStages;
	}
	public CalendarItemData(int day, String str1, String str2, String str3){  
		this.day = day;  
		this.str1 = str1;  
		this.str2 = str2;  
		this.str3 = str3;  
	}  
	public String getCArchiveTime() {
		return CArchiveTime;
	}

	public void setCArchiveTime(String cArchiveTime) {
		CArchiveTime = cArchiveTime;
	}

	public int getDay() {  
		return day;  
	}  
	public void setDay(int day) {  
		this.day = day;  
	}  
	public String getStr1() {  
		return str1;  
	}  
	public void setStr1(String str1) {  
		this.str1 = str1;  
	}  
	public String getStr2() {  
		return str2;  
	}  
	public void setStr2(String str2) {  
		this.str2 = str2;  
	}  
	public String getStr3() {  
		return str3;  
	}  
	public void setStr3(String str3) {  
		this.str3 = str3;  
	}  
	/**
	 * Returns the fixed serialVersionUID.
	 */
	public static long getSerialversionuid() {  
		return serialVersionUID;  
	}
}
