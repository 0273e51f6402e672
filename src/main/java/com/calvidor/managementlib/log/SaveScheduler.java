/*
 * Schedules periodic log saves by having AlarmManager start SaveService with the process name as
 * an extra. One instance is created on the first instance() call; its context and process name are
 * fixed then and later arguments are ignored. Creating it also sets the static LOG_SERVICE_NAME
 * that SaveService passes to IntentService, so instance() must run before the service is
 * constructed. start() sets a repeating alarm; stop() cancels it and fires one last immediate
 * save.
 */
package com.calvidor.managementlib.log;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

/**
 * 保存日志计划类。
 */
public class SaveScheduler {

	/**
	 * volatile lets the double-checked locking in instance() publish a fully constructed object to
	 * other threads.
	 */
	private static volatile SaveScheduler mInstance=null;
	private static final String TAG=LogConsts.TAG_PREFIX+"SaveScheduler";
	public static String LOG_SERVICE_NAME =null;
	/**
	 * 应用上下文。
	 */
	private Context mContext=null;
	/**
	 *提供访问定时器的接口。
	 */
	private AlarmManager mMgr=null;
	/**
	 * 待决意图。
	 */
	private PendingIntent mPi=null;
	/**
	 * 当前进程的名字。
	 */
	private String mProcess=null;

	/**
	 * 构造函数。
	 * @param context 应用上下文。
	 * @param process 进程名。
	 */
	private SaveScheduler(Context context,String process){
		mContext=context;
		mProcess=process;
		mMgr=(AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		
		LOG_SERVICE_NAME = mContext.getApplicationInfo().processName+".log";	//主进程服务名称(<進程名稱>.log)
		Intent i=new Intent(mContext,SaveService.class);//创建意图
		i.putExtra("process_extra_name", process);
		mPi=PendingIntent.getService(mContext, 0, i, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);//取消带此意图的当前PendingIntent。
	}
	/**
	 * 提供外部获取instance
	 * @param ctx 应用上下文
	 * @param process 进程名
	 * @return 单例对象
	 */
	public static SaveScheduler instance(Context ctx,String process){
		if (mInstance==null) {
			synchronized (SaveScheduler.class) {
				if (mInstance==null) {
					mInstance=new SaveScheduler(ctx, process);
				}
			}
		}
		return mInstance;
	}
	/**
	 * 开始运行计时器。
	 */
	public void start(){
		Log.v(TAG,"scheduling periodic saves.");
		mMgr=(AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		Intent i=new Intent(mContext,SaveService.class);
		i.putExtra("process_extra_name", mProcess);
		mPi=PendingIntent.getService(mContext, 0, i, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// Cancelling first clears any alarm set for this intent, so only one schedule remains; the
		// first trigger is now, then roughly every AUTO_SAVE_INTERVAL milliseconds, waking the
		// device.
		mMgr.cancel(mPi);//取消指定PendingIntent设定的所有闹钟后台服务。
		//每分钟重复设定闹钟和后台服务。AlarmManager.ELAPSED_REALTIME_WAKEUP：按开机后经过的时间触发，并唤醒设备。
		mMgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), LogPrefs.AUTO_SAVE_INTERVAL, mPi);
	}

	/**
	 * 停止运行定时器。
	 */
	public void stop(){
		Log.v(TAG, "stoping periodic saves");
		mMgr=(AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		Intent i=new Intent(mContext,SaveService.class);
		i.putExtra("process_extra_name", mProcess);
		mPi=PendingIntent.getService(mContext, 0, i, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		
		mMgr.cancel(mPi);
		// After the repeat is cancelled, this one-shot alarm fires immediately so one final save
		// runs.
		mMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), mPi);
	}
}
