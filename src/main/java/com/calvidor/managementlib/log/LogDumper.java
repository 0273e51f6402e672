/*
 * Runs logcat once in dump mode over the main buffer with timestamps and collects the matching
 * lines into one string. Until the time filter accepts a line, lines are only searched. From that
 * line on, every line is kept if it passes the tag filter. The time prefix of the last kept line
 * is saved to preferences. dump returns null if reading fails.
 */
package com.calvidor.managementlib.log;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

class LogDumper
{
	private static final String TAG = LogConsts.TAG_PREFIX + "LogDumper";

	/**
	 * The level is joined by the enum's name, so the filter spec becomes "*:V".
	 */
	private static final String[] COMMAND = new String[]{"logcat", "-d", "-v", "time", "-b", "main", "*:" + LogConsts.LOWEST_LEVEL};
    
	private static final int READER_SIZE = 1024;
	
	private ILogFilter mTagFilter;
	private ILogFilter mTimeFilter;
	
	private Context mContext;

	public LogDumper(Context ctx, ILogFilter tagFilter, ILogFilter timeFilter)
	{
		LogDumper.this.mContext = ctx;

		LogDumper.this.mTagFilter = tagFilter;
		LogDumper.this.mTimeFilter = timeFilter;
	}

	public String dump()
	{
		StringBuilder sb = new StringBuilder();
		String logstr = null;
		Process logcatProc = null;
		BufferedReader reader = null;
		try 
		{
			logcatProc = Runtime.getRuntime().exec(LogDumper.COMMAND);
			reader = new BufferedReader(new InputStreamReader(logcatProc.getInputStream(), LogConsts.CHARSET_NAME), LogDumper.READER_SIZE);
			String line = null;
			String time = null;
			// Once true, stays true; later lines are no longer checked against the time filter.
			boolean flag = false;
			while ((line = reader.readLine()) != null) 
			{
				//update the flag
				if(!flag)
				{
					//search first qualifying log record
					if(LogDumper.this.mTimeFilter.filter(line))
					{
						flag = true;
						if(LogDumper.this.mTagFilter.filter(line))
						{
							sb.append(line);
							time = line;
							sb.append('\n');
						}
					}
				}
				else
					//search the qualifying log record
					if(LogDumper.this.mTagFilter.filter(line))
					{
						sb.append(line);
						time = line;
						sb.append('\n');
					}
			}
			
			if(time != null)
				LogPrefs.saveLatestLogTime(mContext, time.substring(0, LogPrefs.TIME_TAG_LENGTH));
			
			logstr = sb.toString();
		} 
		catch (IOException ex) 
		{
			Log.v(LogDumper.TAG, "error reading log", ex);
		} 
	    finally
	    {
			if (reader != null)
			{
				try 
		        {
	                reader.close();
                } 
				catch (IOException e) 
				{
					;//do nothing
                }
	        }
			
			// Ends the logcat process even when reading failed.
			if(logcatProc != null)
				logcatProc.destroy();
		}
		
		return logstr;
	}
}
