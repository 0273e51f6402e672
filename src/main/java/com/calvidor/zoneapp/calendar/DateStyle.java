/*
 * Three date patterns, each passed to SimpleDateFormat through getValue.
 */
package com.calvidor.zoneapp.calendar;

/**
 * 日期格式，getValue() 为 SimpleDateFormat 的格式串
 */
public enum DateStyle {
	YYYY_MM_DD("yyyy-MM-dd"),
	MM_DD("MM-dd"),
	DD("dd");

	private final String value;

	DateStyle(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
