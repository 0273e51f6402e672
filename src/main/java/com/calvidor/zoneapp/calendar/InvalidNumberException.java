/*
 * Checked exception CalendarUtils throws for out-of-range years or months.
 */
package com.calvidor.zoneapp.calendar;

public class InvalidNumberException extends Exception {
	private static final long serialVersionUID = 7059932861307446944L;
	public String toString(){
		return "输入的数字是非法的,年份必须大于1900，月份必须在1到12之间";		
	}
}
