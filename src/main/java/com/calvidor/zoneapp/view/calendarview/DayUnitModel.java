/*
 * State of one calendar cell: the day it shows, selection, background and icon codes, and the
 * screen Rect it covers, each held as set except the Date, which setDate derives.
 */
package com.calvidor.zoneapp.view.calendarview;

import android.graphics.Rect;

import java.util.Calendar;
import java.util.Date;

/**
 * 日历中的一天。
 * BKStatus 背景：0、1 白色，2 灰色（已过去的阶段），3 浅绿色（阶段内）；
 * pictureStatus 图标：0 无，1 点赞，2 标签，3 重叠，4 起止。
 */
public class DayUnitModel {
	private int day;
	private Date date;
	private int weekDay;
	private String week;
	private boolean isSelect;
	private int BKStatus;
	private int pictureStatus;
	private Rect rect;

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public Date getDate() {
		return date;
	}

	/** month 为 1-12 */
	public void setDate(int year, int month, int day) {
		// clear() leaves the time fields unset, so the Date is local midnight of that day, and
		// Calendar months are 0-based, hence month - 1. The default lenient Calendar rolls an
		// out-of-range day over: year 2023, month 2, day 30 becomes March 2.
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, day);
		this.date = calendar.getTime();
	}

	public int getWeekDay() {
		return weekDay;
	}

	public void setWeekDay(int weekDay) {
		this.weekDay = weekDay;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public boolean getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public int getBKStatus() {
		return BKStatus;
	}

	public void setBKStatus(int BKStatus) {
		this.BKStatus = BKStatus;
	}

	public int getPictureStatus() {
		return pictureStatus;
	}

	public void setPictureStatus(int pictureStatus) {
		this.pictureStatus = pictureStatus;
	}

	public Rect getRect() {
		return rect;
	}

	public void setRect(Rect rect) {
		this.rect = rect;
	}
}
