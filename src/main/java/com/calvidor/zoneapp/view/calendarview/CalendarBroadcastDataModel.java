/*
 * Serializable carrier for the date the calendar broadcasts when a day is picked or the month
 * changes; the setters store values unchecked, so the 1-12 month range is kept only by the caller.
 */
package com.calvidor.zoneapp.view.calendarview;

import java.io.Serializable;

/**
 * 日历选中日期、切换月份时广播携带的数据（月份为 1-12）
 */
public class CalendarBroadcastDataModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private int year;
	private int month;
	private int day;
	private String week;

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}
}
