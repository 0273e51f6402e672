/*
 * Seven log priorities, from V (0) to S (6), each with a display name and a number that rises with
 * severity.
 */
package com.calvidor.managementlib.log;

/**
 * 日志系统级别定义。
 */
public enum LogLevel  {
	
	V("Verbose", 0),
	D("Debug", 1),
	I("Information", 2),
	W("Warning", 3),
	E("Error", 4),
	F("Fatal", 5),
	S("Silent", 6);
	
	private String mName;
	private int mVale;

	LogLevel(String name, int value){
		LogLevel.this.mName = name;
		LogLevel.this.mVale = value;
	}
	
	public String getName(){
		return LogLevel.this.mName;
	}
	
	public int getValue(){
		return LogLevel.this.mVale;
	}
}
