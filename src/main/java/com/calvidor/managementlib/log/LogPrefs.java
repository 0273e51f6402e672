/*
 * Holds the log system's constants and a small preference store. Under one key in a private
 * preferences file, it saves and reads the timestamp of the last collected log line. It also
 * defines log file name parts, logcat arguments, date formats and a filter pattern.
 * getLatestLogTime returns null until a time has been saved.
 */
package com.calvidor.managementlib.log;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;

class LogPrefs 
{
	//shared preference
	public static final String LOG_PREF = "nethospital_log";
	public static final String LATEST_LOG_TIME_KEY = "latest_log_time";
	public static final String PROCESS_EXTRA_NAME = "process_extra_name";
	
	public static void saveLatestLogTime(Context ctx, String time)
	{
		SharedPreferences pref = ctx.getSharedPreferences(LOG_PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(LATEST_LOG_TIME_KEY, time);
		// commit writes synchronously, so the saved time is in place before the method returns.
		editor.commit();
	}
	
	public static String getLatestLogTime(Context ctx)
	{
		SharedPreferences pref = ctx.getSharedPreferences(LOG_PREF, Context.MODE_PRIVATE);
		return pref.getString(LATEST_LOG_TIME_KEY, null);
	}
	
	//file name
	public static final String FILE_EXTENSION     = ".log";
	public static final String FILE_SEPARATOR     = "_";
	/**
	 * Equals the length of a date formatted with FILE_FORMAT ("yyyyMMdd").
	 */
	public static final int    DATE_LENGTH        = 8;
	public static final int    DOT_INDEX          = 12;
	/**
	 * Equals the length of a stamp formatted with LOG_FORMAT ("MM-dd HH:mm:ss.SSS"); LogDumper
	 * cuts lines to this length.
	 */
	public static final int    TIME_TAG_LENGTH    = 18;
	public static final int    AUTO_SAVE_INTERVAL = 60 * 1000;
	public static final SimpleDateFormat FILE_FORMAT = new SimpleDateFormat("yyyyMMdd");
	
	//logcat
	public static final String CMD        = "logcat";
	
	public static final String OPTION     = "-d"; //Dump the log and then exit
	
	public static final String FORMAT_TAG = "-v";
	public static final String FORMAT     = "time";
	public static final String BUFFER_TAG = "-b";
	public static final String BUFFER     = "main";
	
	/**
	 * Followed by a level letter, forms a logcat filter spec such as "*:V".
	 */
	public static final String TAG_TAG    = "*:";
	
	//日志记录格式
	/**
	 * 日志的格式。
	 */
	public static final SimpleDateFormat LOG_FORMAT = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
	
	//过滤方式
	/**
	* 采集日志中的过滤字段。
	*/
	public static final String FILTER_REGEX = "(Searchables)|(CDMA)|(CdmaDataConnectionTracker)|(NotificationService)" +
											  "|(KeyCharacterMap)|(dun_service)|(System\\.out)|(ResourceType)" +
											  "|(KeyguardUpdateMonitor)|(wpa_supplicant)|(QCRIL_MSC)|(NetworkLocationProvider)";
}
