package com.calvidor.managementlib.log;

import android.util.Log;

/**
 * 日志输出类。
 */
public final class Logcat {
	/** 非常详细的日志级别的值 */
	private static int					mVerboseValue = LogLevel.V.getValue();
	/** 调试日志级别的值 */
	private static int					mDebugValue = LogLevel.D.getValue();
	/** 普通日志级别的值 */
	private static int					mInfoValue = LogLevel.I.getValue();
	/** 警告日志级别的值 */
	private static int					mWarningValue = LogLevel.W.getValue();
	/** 错误日志级别的值 */
	private static int					mErrorValue = LogLevel.E.getValue();
	/** 致命错误日志级别的值 */
	private static int					mFatalValue = LogLevel.F.getValue();

	/** 当前输出日志的最低等级 */
	private static int					mLowestLevelValue = LogConsts.LOWEST_LEVEL.getValue();
	
	/**
	 * 输出非常详细的日志信息。
	 * 
	 * @param TAG 日志Tag
	 * @param msg 日志信息
	 */
	public static void v(String TAG, String msg) {
		// A message is written only when its level value is at least the lowest level value, which
		// is read once when the class loads.
		if (mLowestLevelValue <= mVerboseValue) {
			Log.v(TAG, msg);
		}
	}
	
	/**
	 * 输出非常详细的日志信息。
	 * 
	 * @param TAG 日志Tag
	 * @param msg 日志信息
	 * @param tr 异常信息
	 */
	public static void v(String TAG, String msg, Throwable tr) {
		// Uses the same level gate as the message-only form and passes the throwable through
		// unchanged.
		if (mLowestLevelValue <= mVerboseValue) {
			Log.v(TAG, msg, tr);
		}
	}
	
	/**
	 * 输出调试日志信息。
	 * 
	 * @param TAG 日志Tag
	 * @param msg 日志信息
	 */
	public static void d(String TAG, String msg) {
		if (mLowestLevelValue <= mDebugValue) {
			Log.d(TAG, msg);
		}
	}
	
	/**
	 * 输出调试日志信息。
	 * 
	 * @param TAG 日志Tag
	 * @param msg 日志信息
	 * @param tr 异常信息
	 */
	public static void d(String TAG, String msg, Throwable tr) {
		if (mLowestLevelValue <= mDebugValue) {
			Log.d(TAG, msg, tr);
		}
	}
	
	/**
	 * 输出普通日志信息。
	 * 
	 * @param TAG 日志Tag
	 * @param msg 日志信息
	 */
	public static void i(String TAG, String msg) {
		if (mLowestLevelValue <= mInfoValue) {
			Log.i(TAG, msg);
		}
	}
	
	/**
	 * 输出普通日志信息。
	 * 
	 * @param TAG 日志Tag
	 * @param msg 日志信息
	 * @param tr 异常信息
	 */
	public static void i(String TAG, String msg, Throwable tr) {
		if (mLowestLevelValue <= mInfoValue) {
			Log.i(TAG, msg, tr);
		}
	}
	
	/**
	 * 输出警告日志信息。
	 * 
	 * @param TAG 日志Tag
	 * @param msg 日志信息
	 */
	public static void w(String TAG, String msg) {
		if (mLowestLevelValue <= mWarningValue) {
			Log.w(TAG, msg);
		}
	}
	
	/**
	 * 输出警告日志信息。
	 * 
	 * @param TAG 日志Tag
	 * @param tr 异常信息
	 */
	public static void w(String TAG, Throwable tr) {
		// Only the throwable is logged here, gated at warning level like the other warning
		// methods.
		if (mLowestLevelValue <= mWarningValue) {
			Log.w(TAG, tr);
		}
	}
	
	/**
	 * 输出警告日志信息。
	 * 
	 * @param TAG 日志Tag
	 * @param msg 日志信息
	 * @param tr 异常信息
	 */
	public static void w(String TAG, String msg, Throwable tr) {
		if (mLowestLevelValue <= mWarningValue) {
			Log.w(TAG, msg, tr);
		}
	}
	
	/**
	 * 输出错误日志信息。
	 * 
	 * @param TAG 日志Tag
	 * @param msg 日志信息
	 */
	public static void e(String TAG, String msg) {
		if (mLowestLevelValue <= mErrorValue) {
			Log.e(TAG, msg);
		}
	}
	
	/**
	 * 输出错误日志信息。
	 * 
	 * @param TAG 日志Tag
	 * @param msg 日志信息
	 * @param e 异常信息
	 */
	public static void e(String TAG, String msg, Throwable e) {
		if (mLowestLevelValue <= mErrorValue) {
			// A null throwable is replaced by a placeholder, so the call always logs a stack trace
			// and the message is never dropped.
			Log.e(TAG, msg, (e == null ? new Throwable("Throwable is null.") : e));
		}
	}

	/**
	 * 输出致命错误日志信息。
	 * 
	 * @param TAG 日志Tag
	 * @param msg 日志信息
	 */
	public static void wtf(String TAG, String msg) {
		// The fatal methods use Log.wtf, which the platform may treat more severely than an
		// ordinary error log.
		if (mLowestLevelValue <= mFatalValue) {
			Log.wtf(TAG, msg);
		}
	}
	
	/**
	 * 输出致命错误日志信息。
	 * 
	 * @param TAG 日志Tag
	 * @param tr 异常信息
	 */
	public static void wtf(String TAG, Throwable tr) {
		if (mLowestLevelValue <= mFatalValue) {
			Log.wtf(TAG, tr);
		}
	}
	
	/**
	 * 输出致命错误日志信息。
	 * 
	 * @param TAG 日志Tag
	 * @param msg 日志信息
	 * @param tr 异常信息
	 */
	public static void wtf(String TAG, String msg, Throwable tr) {
		if (mLowestLevelValue <= mFatalValue) {
			Log.wtf(TAG, msg, tr);
		}
	}
}
