/*
 * Static date arithmetic for a Sunday-first month grid; each call builds its own cleared Calendar,
 * so calls share no state, and getRows combines the other two.
 */
package com.calvidor.zoneapp.view.calendarview;

import java.util.Calendar;

/**
 * 日历视图用的日期计算：星期以周日为 0，每行从周日开始
 */
public class CalendarUtils {

	/** 某年某月（1-12）的天数 */
	public static int getMonthDays(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 某年某月（0-11）某日是星期几：0 为周日，6 为周六 */
	public static int getDayIsWeek(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, day);
		return calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}

	/** 某年某月（0-11）在以周日开头的日历中占的行数 */
	public static int getRows(int year, int month) {
		int firstDayWeek = getDayIsWeek(year, month, 1);
		// getMonthDays takes months 1-12 while this method takes 0-11, hence month + 1.
		int days = getMonthDays(year, month + 1);
		// Ceiling of (leading blank cells + days) / 7: a 31-day month starting on Saturday gives
		// (6 + 31 + 6) / 7 = 6 rows.
		return (firstDayWeek + days + 6) / 7;
	}
}
