/*
 * Process-wide buffer of tag and message pairs. logcat appends; writeLogs emits them in insertion
 * order at info level with the shared tag prefix, then empties the buffer. Both methods lock the
 * singleton, so appends and flushes from different threads do not interleave.
 */
package com.calvidor.update.lib.utils;

import com.calvidor.managementlib.log.LogConsts;
import com.calvidor.managementlib.log.Logcat;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载过程的日志缓存：logcat 先记下，writeLogs 时一并写入日志（带本应用的标签前缀，日志保存服务会把它们存入日志文件）。
 */
public class LogcatHelper {

    private static final LogcatHelper INSTANCE = new LogcatHelper();

    private final List<String[]> mLines = new ArrayList<String[]>();

    private LogcatHelper() {
    }

    public static LogcatHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void logcat(String tag, String msg) {
        mLines.add(new String[] {tag, msg});
    }

    public synchronized void writeLogs() {
        for (String[] line : mLines) {
            Logcat.i(LogConsts.TAG_PREFIX + line[0], line[1]);
        }
        mLines.clear();
    }
}
