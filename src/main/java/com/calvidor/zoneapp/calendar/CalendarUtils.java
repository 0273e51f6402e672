/*
 * Static helpers for Gregorian date arithmetic that count days and months from January 1900 rather
 * than relying on Calendar. getMonthDays and getYearDays feed getSumDaysForYear and
 * getSumDaysForMonth, and getWeek turns their total into a weekday number from 1 to 7 for a
 * month's 1st; printCalendar repeats the same sums inline to print a text grid. getTheDateMonths
 * and getYearAndMonthNumber convert between a year/month pair and a month count in which January
 * 1900 is 1, the numbering the calendar pager uses for page positions. Years below 1900 and months
 * outside 1 to 12 make the checking methods throw InvalidNumberException.
 */
package com.calvidor.zoneapp.calendar;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Title:日期工具类
 */
public class CalendarUtils {
	/**
	 * One shared yyyy-MM-dd instance, used by getWeek(String) to parse its input.
	 */
	public static final SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd");
	private static final String TAG = "DateUtils";

	/**
	 * 获得当前日期字符串，格式可选
	 * 
	 * @return
	 */
	public static String getCurrentDate(String style) {
		SimpleDateFormat sdf = new SimpleDateFormat(style, Locale.getDefault());
		String date = sdf.format(new Date());
		return date;
	}

	/**
	 * 将两个时间之间的日期分割起来
	 * 
	 * @param startDate
	 *            开始时间
	 * @param endDate
	 *            结束时间
	 * @return 两个时间之间的集合
	 * @throws Exception
	 */
	public static List<Date> dateSplit(Date startDate, Date endDate)
			throws Exception {
		// before() is strict, so equal dates throw as well.
		if (!startDate.before(endDate))
			throw new Exception("开始时间应该在结束时间之后");
		Long spi = endDate.getTime() - startDate.getTime();
		// Whole days between the instants, truncated: a start at 00:00 and an end two and a half
		// days later give step 2.
		Long step = (spi / (24 * 60 * 60 * 1000));// 相隔天数

		List<Date> dateList = new ArrayList<Date>();
		// The list runs backwards from endDate, each entry 86,400,000 ms before the previous one,
		// so step 2 yields endDate, endDate minus one day and endDate minus two days; the start's
		// time of day is not used.
		dateList.add(endDate);
		for (int i = 1; i <= step; i++) {
			dateList.add(new Date(dateList.get(i - 1).getTime()
					- (24 * 60 * 60 * 1000)));// 比上一天减一
		}
		return dateList;
	}

	/** 用于获得某年某月的天数 **/
	public static int getMonthDays(int year, int month)
			throws InvalidNumberException {
		int month_day = 0;
		boolean leapYear = isLeapYear(year);
		if (month > 12 || month < 1) {
			throw new InvalidNumberException();
		}
		// Every month from 1 to 12 reaches a case, so the initial 0 is never returned.
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			month_day = 31;
			break;
		case 2:
			if (leapYear) {
				month_day = 29;
			} else {
				month_day = 28;
			}
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			month_day = 30;
			break;
		}
		return month_day;
	}

	/** 用于获得某年的天数 **/
	public static int getYearDays(int year) throws InvalidNumberException {
		int year_day = 365;
		// Only the lower bound is checked; leap years follow the Gregorian rule, so 1900 has 365
		// days and 2000 has 366.
		if (year < 1900) {
			throw new InvalidNumberException();
		}
		if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
			year_day = 366;
		}
		return year_day;
	}

	/** 打印某年某月的日历 **/
	public static void printCalendar(int year, int month)
			throws InvalidNumberException {
		int sumYearDayFirstDay = 0, sumMonthFirstDay = 0;
		if (year < 1900) {
			System.out.println("你输入的年份必须大于1900");
			return;
		}
		// Days from the start of 1900 to the start of the requested year.
		for (int i = 1900; i < year; i++) {
			sumYearDayFirstDay += getYearDays(i);
		}
		// An out-of-range month only prints a message here, and the getMonthDays call below then
		// throws InvalidNumberException for it.
		if (month > 12 || month < 1) {
			System.out.println("你输入的月份不合法");
		} else {
			for (int j = 1; j < month; j++) {
				sumMonthFirstDay += getMonthDays(year, j);
			}
		}
		// For January the previous month is read as December of the same year, which has 31 days
		// in any year.
		int lastMonth = 1;
		if (month == 1){
			lastMonth = 12;
		}else{
			lastMonth = month - 1;
		}
		int lastMonthMonthDays = getMonthDays(year, lastMonth);
		int currentMonthMonthDays = getMonthDays(year, month);
		// Same formula as getWeek; 7 means the 1st falls in the grid's first (日) column and needs
		// no padding.
		int firstDayOfMonth = ((sumYearDayFirstDay + sumMonthFirstDay) % 7) + 1;
		System.out.println("本月是" + (month) + "月");
		System.out.println("本月一号是星期" + firstDayOfMonth);
		System.out.println(sumYearDayFirstDay + ":" + sumMonthFirstDay);
		System.out.println("日\t一\t二\t三\t四\t五\t六");
		for (int i = 1; i <= currentMonthMonthDays; i++) {
			if (i == 1) {
				if (firstDayOfMonth != 7) {
					// Pads with the last firstDayOfMonth days of the previous month: with 31
					// previous days and a value of 3 it prints 29, 30 and 31 before day 1.
					for (int j = 1; j <= firstDayOfMonth; j++) {
						int lastIndex = lastMonthMonthDays - firstDayOfMonth + j;
						System.out.print(lastIndex + "\t");
					}
				}
				System.out.print(i);
			} else if ((i - 1 + firstDayOfMonth) % 7 == 0) {
				System.out.println();
				System.out.print(i);
			} else {
				System.out.print("\t" + i);
			}
		}
	}

	/** 求1900年到某年之前一共的天数 **/
	public static int getSumDaysForYear(int _year) throws InvalidNumberException {
		int sumYearDayFirstDay = 0;
		if (_year < 1900) {
			throw new InvalidNumberException();
		}
		for (int i = 1900; i < _year; i++) {
			sumYearDayFirstDay += getYearDays(i);
		}
		return sumYearDayFirstDay;
	}

	/** 求某月在本年中一共的天数 **/
	public static int getSumDaysForMonth(int _year, int _month)
			throws InvalidNumberException {
		int sumMonthFirstDay = 0;
		if (_month > 12 || _month < 1) {
			throw new InvalidNumberException();
		} else {
			for (int j = 1; j < _month; j++) {
				sumMonthFirstDay += getMonthDays(_year, j);
			}
		}
		Log.i(TAG, _month + ":月份总天数" + sumMonthFirstDay);
		return sumMonthFirstDay;
	}

	/***
	 * 判断是否为闰年
	 * 
	 * @param year
	 * @return
	 */
	public static boolean isLeapYear(int year) {
		boolean leapYear = (year % 4 == 0 && year % 100 != 0)
				|| (year % 400 == 0);
		return leapYear;
	}

	/****
	 * 获取当月第一天是星期几
	 * 
	 * @param year
	 * @param month
	 * @return
	 * @throws InvalidNumberException
	 */
	public static int getWeek(int year, int month) throws InvalidNumberException {
		// Days elapsed before the month's 1st; zero days (January 1900) give 1, and each extra day
		// advances the result by one, wrapping after 7.
		int sumDays = getSumDaysForYear(year) + getSumDaysForMonth(year, month);
		Log.i(TAG, String.valueOf(sumDays));
		int firstDayOfMonth = (sumDays % 7) + 1;
		return firstDayOfMonth;
	}

	/***
	 * 获取当前月份距离1900年的月份数
	 */
	public static int getCurrentMonthNum() {
		// Formats the current date as yyyy_MM in the default locale and splits on the underscore
		// to read both numbers.
		String date = getCurrentDate("yyyy_MM");
		String[] yearMonth = date.split("_");
		int year = Integer.parseInt(yearMonth[0]);
		int months = Integer.parseInt(yearMonth[1]);
		return getTheDateMonths(year, months);
	}

	/***
	 * 获取某年某月距离1900年的月份数
	 * 
	 * @param year
	 * @param months
	 * @return
	 */
	public static int getTheDateMonths(int year, int months) {
		// January 1900 is 1, so 1901 March gives 12 * 1 + 3 = 15; months outside 1 to 12 are not
		// checked.
		int second = 12 * (year - 1900) + months;
		Log.d(TAG, "距离1900年是第" + second + "个月");
		return second;
	}

	/***
	 * 根据距离1900年的月份数获取年和月
	 * 
	 * @param MonthNum
	 * @return 年和月
	 */
	public static int[] getYearAndMonthNumber(int MonthNum) {
		int year_result = 0, month_result = 0;
		int[] date = new int[2];
		// A multiple of 12 is December of the year before the quotient: 24 gives month 12 and year
		// 24 / 12 + 1900 - 1 = 1901, while 25 gives month 1 and year 1902, inverting
		// getTheDateMonths.
		if (MonthNum % 12 == 0) {
			month_result = 12;
		} else {
			month_result = MonthNum % 12;
		}
		Log.i(TAG, "月份是：" + month_result);
		if (month_result == 12) {
			year_result = MonthNum / 12 + 1900 - 1;
		} else {
			year_result = MonthNum / 12 + 1900;
		}
		date[0] = year_result;
		date[1] = month_result;
		Log.i(TAG, "年份是：" + year_result);
		return date;
	}

	/** 获取当前的日子 **/
	public static String getCurrentDate() {
		// Returns the second '-'-separated field of the text formatted with DateStyle.MM_DD; text
		// without a '-' makes split[1] throw ArrayIndexOutOfBoundsException.
		String day = getCurrentDate(DateStyle.MM_DD.getValue());
		String[] split = day.split("-");
		String string = split[1];
		return string;
	}

	/***
	 * 根据某一日期获取星期，
	 * 
	 * @param strDate
	 *            指定日期
	 * @return 返回中文星期
	 */
	public static String getWeek(String strDate) {
		Date date = null;
		try {
			// Unparseable input prints a message and returns an empty string.
			date = format.parse(strDate);
		} catch (ParseException e) {
			System.out.println("输入的日期格式不合理！");
			return "";
		}
		String[] weeks = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes weeks
		// directly.
		int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (week_index < 0) {
			week_index = 0;
		}
		return weeks[week_index];
	}
}
