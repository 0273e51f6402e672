/*
 * Runs one save each time it is started with an intent: it requires the "process_extra_name"
 * extra, saves logs through a fresh LogSaver, and if no running process has that name, stops
 * itself and kills its own process. IntentService handles the intents one at a time on a worker
 * thread.
 */
package com.calvidor.managementlib.log;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calvidor.managementlib.utils.Util;

import java.util.List;

public class SaveService extends IntentService{
	private static final String TAG=LogConsts.TAG_PREFIX+"SaveService";

	private String mProcessName = null;

	public SaveService(){
		super(SaveScheduler.LOG_SERVICE_NAME); 
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A missing or empty extra throws instead of saving.
		mProcessName = intent.getStringExtra("process_extra_name");
		if (Util.isNullOrEmpty(mProcessName)) {
			throw new RuntimeException("mhub process name is null or empty.");
		}
		Context ctx=getApplicationContext();
		Log.v(TAG, "startup save service");
		LogSaver saver=new LogSaver(ctx);
		saver.save();
		if (!running()) {
			stopSelf();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	
	/**
	 * 判断指定的进程是否正在运行。
	 * @return true运行，反之false
	 */
	private boolean running(){
		boolean result = false;
		ActivityManager manager=(ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);//  获得系统管理
		List<ActivityManager.RunningAppProcessInfo> apps=manager.getRunningAppProcesses(); //迭代运行app的进程
		if (apps!=null) {
			for (ActivityManager.RunningAppProcessInfo app : apps) {
				if (mProcessName.equals(app.processName)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
}
