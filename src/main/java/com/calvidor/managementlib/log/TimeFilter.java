/*
 * Accepts a log line only if its leading TIME_TAG_LENGTH characters parse with LOG_FORMAT to a
 * time strictly after the time given at construction. If that start time is empty or fails to
 * parse, every line is accepted; lines that are too short or carry an unparseable time are
 * rejected.
 */
package com.calvidor.managementlib.log;

import android.util.Log;

import com.calvidor.managementlib.utils.Util;

import java.text.ParseException;
import java.util.Date;

/**
 * 时间过滤器。
 */
class TimeFilter implements ILogFilter {
	/** Tag */
	private static final String					TAG =
			LogConsts.TAG_PREFIX + "TimeFilter";
	/** 日志记录的时间 */
	private Date										mTime = null;
	
	public TimeFilter(String time) {
		if (!Util.isNullOrEmpty(time)) {
			try {
				mTime = LogPrefs.LOG_FORMAT.parse(time);
			} catch (ParseException e) {
				Log.v(TAG, "parse symbol time tag failed", e);
			}
		}
	}
	
	@Override
	public boolean filter(String target) {
		if (mTime == null) {
			return true;
		} else if (Util.isNullOrEmpty(target)
				|| target.length() < LogPrefs.TIME_TAG_LENGTH) {
			return false;
		}
		String logTimeStr = target.substring(0, LogPrefs.TIME_TAG_LENGTH);
		Date logTime = null;
		try {
			logTime = LogPrefs.LOG_FORMAT.parse(logTimeStr);
		} catch (ParseException e) {
			Log.v(TAG, "parse source time tag failed", e);
		}
		if (logTime == null) {
			return false;
		}
		return logTime.after(mTime);
	}

}
