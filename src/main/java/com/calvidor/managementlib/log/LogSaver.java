/*
 * Copies logcat output into size-capped, dated log files in a directory on external storage, each
 * named by a date and a three-digit sequence number. The constructor seeds the last-saved time
 * used by TimeFilter, builds a LogDumper with tag and time filters, and prunes the directory.
 * save() picks the current file on the calling thread through getCurLogFile, which loads the
 * sorted file list and the date and sequence counters from the newest name once, then appends the
 * dump on a new thread. mSortedLogFiles, mFileDate and mFileCount persist between save() calls on
 * one instance and drive daily rollover and the file-count cap.
 */
package com.calvidor.managementlib.log;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.calvidor.managementlib.utils.Util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 日志保存类。
 */
class LogSaver {
	/** {@link LogSaver}的线程名 */
	private static final String								SAVE_LOG_THREAD_NAME = "SaveLogThread";
	/** 当前类的类名 */
	private static final String								TAG = LogConsts.TAG_PREFIX + "LogSaver";
	/** 应用上下文 */
	private Context											mContext;
	/** 日志记录器 */
	private LogDumper										mLogDumper;
	/** 文件名称筛选器 */
	private LogFilenameFilter								mFileNameFilter;
	/** 日志文件后缀部分格式化 */
	private DecimalFormat									mFileCountFormat;
	/** 日志文件排序类 */
	private Comparator<File>								mFileComparator;
	/** 日志文件数量 */
	private int												mFileCount = -1;
	/** 日志文件带入的日期 */
	private Date											mFileDate = null;
	/** 已排序的日志文件列表 */
	private List<File>										mSortedLogFiles = null;
	
	/**
	 * 构造函数。
	 * 
	 * @param context 应用上下文
	 */
	LogSaver(Context context) {
		mContext = context;
		String latestLogTime = LogPrefs.getLatestLogTime(mContext);
		// When no time is stored yet, the current time is saved and used, so TimeFilter always
		// gets a lower bound to compare entries against.
		if (latestLogTime == null) {
			latestLogTime = LogPrefs.LOG_FORMAT.format(new Date());
			LogPrefs.saveLatestLogTime(mContext, latestLogTime);
		}
		mLogDumper = new LogDumper(mContext, new TagFilter(), new TimeFilter(latestLogTime));
		mFileNameFilter = new LogFilenameFilter();
		mFileCountFormat = new DecimalFormat("000");
		// Null files sort first and names compare case-insensitively; the zero-padded sequence
		// keeps name order equal to sequence order (_002 before _010), and index 0 of a sorted
		// list is treated as the earliest file.
		mFileComparator = new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
				if (lhs == null && rhs == null) {
					return 0;
				} else if (lhs == null) {
					return -1;
				} else if (rhs == null) {
					return 1;
				}
				return lhs.getName().compareToIgnoreCase(rhs.getName());
			}
		};
		
		// 删除程序启动前产生的废弃文件
		deleteUselessLogFiles(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + LogConsts.DIR_PATH));
	}
	
	/**
	 * 保存日志信息到文件。
	 */
	public void save() {
		if (!Util.checkSDCard()) {
			Log.v(TAG, "SD card not mounted");
			return;
		}
		File logFile = null;
		try {
			logFile =
				getLatestLogFile(
						Environment.getExternalStorageDirectory().getAbsolutePath()
						+ File.separator + LogConsts.DIR_PATH);
		} catch (IOException e) {
			Log.e(TAG, "Failed to get the lastest log file.", e);
		}
		// Null here covers both a directory that could not be created and a createNewFile failure
		// caught above; neither case writes anything.
		if (logFile == null) {
			Log.v(TAG, "No external storage");
			return;
		}
		final File lastestLogFile = logFile;
		Log.v(TAG, "saving log to: " + lastestLogFile.toString());
		// Only the file choice happens synchronously; the dump and write run on a separate named
		// thread, and the stream opens in append mode so earlier content in the same file is kept.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				BufferedWriter bw = null;
				try {
					bw =
						new BufferedWriter(new OutputStreamWriter(new FileOutputStream(lastestLogFile, true), "UTF-8"));
					bw.write(mLogDumper.dump());
				} catch (Exception e) {
					Log.e(TAG, "Failed to write the log info.", e);
				} finally {
					if (bw != null) {
						try {
							bw.close();
						} catch (IOException e) {
							Log.w(TAG, "Failed to close the BufferedWriter.", e);
						}
					}
				}
			}
		}, SAVE_LOG_THREAD_NAME);
		thread.start();
	}

	/**
	 * 获取最新的日志文件。
	 * 
	 * @param logDirPath 日志文件目录
	 * @return 最新的日志文件
	 * @throws IOException 文件创建产生异常抛出
	 */
	private File getLatestLogFile(String logDirPath) throws IOException {
		File latestLogFile = null;
		File logDir = new File(logDirPath);
		// Returns null when the directory cannot be created; otherwise the chosen file is created
		// empty if missing, and an IOException from createNewFile propagates to save().
		if (Util.createDirectory(logDir)) {
			latestLogFile = getCurLogFile(logDir, new Date());
			if (!latestLogFile.exists()) {
				latestLogFile.createNewFile();
			}
		}
		return latestLogFile;
	}
	
	/**
	 * 通过日志目录和当前系统时间，获取当前日志文件对象。
	 * 
	 * @param logDir 日志目录
	 * @param now 系统当前时间
	 * @return 当前日志文件对象
	 */
	private File getCurLogFile(final File logDir, final Date now) {
		File logFile = null;
		if (logDir != null && logDir.isDirectory()) {
			// The list is read from disk only once per instance, which also triggers
			// getCurLogFileList's one-time counter setup; later calls maintain it in memory.
			if (mSortedLogFiles == null) {
				mSortedLogFiles = getCurLogFileList(logDir, now);
			}
			String logDirPath = logDir.getPath() + File.separator;
			String nowDateStr = LogPrefs.FILE_FORMAT.format(now);
			String filenameDateStr = LogPrefs.FILE_FORMAT.format(mFileDate);
			// A day change, detected by comparing formatted strings, purges expired files and
			// restarts the sequence, so after ..._004 on one day the next file is
			// <newday>_001.log.
			if (nowDateStr.compareToIgnoreCase(filenameDateStr) != 0) {
				deleteExpiredLogFiles();	// 删除已过期的文件
				mFileCount = 1;			// 文件后缀序号初始化
				mFileDate = now;			// 重置日志文件日期
				filenameDateStr = nowDateStr;
			}
			logFile =	// 创建日志文件
				new File(logDirPath + filenameDateStr + "_" 
						+ mFileCountFormat.format(mFileCount)
						+ ".log");
			// File.equals compares paths, so the same file is not listed twice across calls.
			if (!mSortedLogFiles.contains(logFile)) {
				mSortedLogFiles.add(logFile);
			}
			// File.length() is 0 for a missing file, so the loop stops at the first file below
			// FILE_MAX_SIZE or not yet created; if _003 is full, _004 is tried next.
			while (logFile.length() >= LogConsts.FILE_MAX_SIZE) {
				mFileCount++;
				logFile =
					new File(logDirPath + filenameDateStr + "_"
							+ mFileCountFormat.format(mFileCount)
							+ ".log");
				mSortedLogFiles.add(logFile);
				// Keeps the list at no more than FILE_MAX_NUMBER entries by deleting the
				// earliest-named file from both the list and disk.
				if (mSortedLogFiles.size() > LogConsts.FILE_MAX_NUMBER) {
					File f = mSortedLogFiles.remove(0);	// 删除最早的日志文件
					f.delete();
				}
			}
		}
		return logFile;
	}
	
	/**
	 * 通过日志目录和当前系统时间，获取已排序的日志文件列表。
	 * 
	 * @param logDir 日志目录
	 * @param now 系统当前时间
	 * @return 已排序的日志文件列表
	 */
	private List<File> getCurLogFileList(final File logDir, final Date now) {
		List<File> logFilenames = getSortedLogFiles(logDir);
		// Runs only while mFileCount is still -1, before the counters are set on this instance; an
		// empty directory starts at sequence 1 today, otherwise the last, highest-named file is
		// parsed.
		if (mFileCount == -1) {
			int size = logFilenames.size();
			if (size == 0) {			// 是否第一次
				mFileCount = 1;			// 文件后缀序号初始化
				mFileDate = now;			// 重置日志文件日期
			} else {					// 从日志文件名称解析相关信息
				// The name is split at its last underscore: for a name ending in _007.log the
				// prefix is parsed as the date and mFileCount becomes 7; parse failures fall back
				// to now and 1.
				String filename = logFilenames.get(size - 1).getName().replace(".log", "");
				int index = filename.lastIndexOf("_");
				try {
					mFileDate = LogPrefs.FILE_FORMAT.parse(filename.substring(0, index));
				} catch (ParseException e) {
					Log.e(TAG, "Failed to parse the file name.", e);
					mFileDate = now;
				}
				try {
					mFileCount = Integer.parseInt(filename.substring(index + 1));
				} catch (NumberFormatException e) {
					Log.e(TAG, "Failed to parse the file name.", e);
					mFileCount = 1;
				}
			}
		}
		return logFilenames;
	}
	
	/**
	 * 获取已排序的日志文件列表。
	 * 
	 * @param logDir 日志目录
	 * @return 已排序的日志文件列表
	 */
	private List<File> getSortedLogFiles(final File logDir) {
		List<File> sortedLogFiles;
		if (logDir != null && logDir.isDirectory()) {
			// A null result from listFiles yields an empty list just like an empty directory.
			File[] files = logDir.listFiles(mFileNameFilter);
			if (files == null || files.length == 0) {
				sortedLogFiles = new ArrayList<File>();
			} else {
				Arrays.sort(files, mFileComparator);
				sortedLogFiles = new ArrayList<File>();
				for (File file : files) {
					sortedLogFiles.add(file);
				}
			}
		} else {
			sortedLogFiles = new ArrayList<File>();
		}
		return sortedLogFiles;
	}
	
	/**
	 * 删除已过期的日志文件。
	 */
	private void deleteExpiredLogFiles() {
		if (mSortedLogFiles != null && !mSortedLogFiles.isEmpty()) {
			// Iterates over a copy so that removing entries from mSortedLogFiles inside the loop
			// does not disturb the iteration.
			List<File> tmpFileList = new ArrayList<File>(mSortedLogFiles);
			LogFileExpiredFilter filter = new LogFileExpiredFilter();
			for (File file : tmpFileList) {
				if (filter.accept(file.getParentFile(), file.getName())) {
					file.delete();
					mSortedLogFiles.remove(file);
				}
			}
		}
	}
	
	/**
	 * 删除所有废弃的日志文件。
	 * 
	 * @param logDir 日志目录
	 */
	private void deleteUselessLogFiles(final File logDir) {
		if (logDir != null && logDir.isDirectory()) {
			File[] fileArray = logDir.listFiles();
			if (fileArray != null && fileArray.length > 0) {
				LogFileExpiredFilter filter = new LogFileExpiredFilter();
				for (File file : fileArray) {
					String filename = file.getName();
					// Deletes every entry whose name is not a log file name as well as every
					// expired log file, then trims the remaining log files to the count cap.
					if (!mFileNameFilter.accept(logDir, filename) || filter.accept(logDir, filename)) {
						file.delete();
					}
				}
				
				deleteExcessLogFiles(logDir);
			}
		}
	}
	
	/**
	 * 删除超过日志文件个数的文件。
	 * 
	 * @param logDir 日志目录
	 */
	private void deleteExcessLogFiles(final File logDir) {
		if (logDir != null && logDir.isDirectory()) {
			File[] files = logDir.listFiles(mFileNameFilter);
			// With 12 matching files and a FILE_MAX_NUMBER of 10, the first two names in sorted
			// order are deleted.
			if (files != null && files.length > LogConsts.FILE_MAX_NUMBER) {
				Arrays.sort(files, mFileComparator);
				for (int i = 0, iLen = files.length - LogConsts.FILE_MAX_NUMBER;
						i < iLen; i++) {
					files[i].delete();
				}
			}
		}
	}
	
	/**
	 * 日志文件无效被删除的文件名称过滤器。
	 */
	private static final class LogFileExpiredFilter implements FilenameFilter {
		/** 文件过期条件 */
		private String					mExpiredFileName;
		
		public LogFileExpiredFilter() {
			this(LogConsts.FILE_SAVE_DAYS);
		}
		
		/**
		 * The cutoff name is the date FILE_SAVE_DAYS ago (a negative days value falls back to that
		 * constant) plus "_0.log"; since '.' sorts before '0', "D_0.log" is below "D_001.log", so
		 * files of the cutoff day are kept and only lower names are accepted.
		 */
		public LogFileExpiredFilter(int days) {
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DAY_OF_MONTH, (days < 0 ? LogConsts.FILE_SAVE_DAYS : days) * -1);
			Date filenameDate = calendar.getTime();
			mExpiredFileName =
				LogPrefs.FILE_FORMAT.format(filenameDate)
				+ "_0.log";
		}

		@Override
		public boolean accept(File dir, String filename) {
			return filename.compareToIgnoreCase(mExpiredFileName) < 0;
		}
	}
	
	/**
	 * 日志文件名称过滤器。
	 */
	private static final class LogFilenameFilter implements FilenameFilter {
		/** 日志文件模式 */
		static final Pattern							PATTERN =
				Pattern.compile("\\d{8}_\\d{3}\\.log");
		
		@Override
		public boolean accept(File dir, String filename) {
			// matches() requires the whole name to fit the pattern, so names with extra characters
			// are rejected.
			return PATTERN.matcher(filename).matches();
		}
	}

}
