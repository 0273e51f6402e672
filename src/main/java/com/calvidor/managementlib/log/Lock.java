/*
 * Holds one process-wide partial wake lock that keeps the CPU running. acquire creates the lock
 * lazily and takes it only when it is not already held. release frees it and drops the reference
 * so that the next acquire builds a new one. Both methods synchronize on the class.
 */
package com.calvidor.managementlib.log;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

/**
 * 操作系统锁管理。
 */
class Lock {
	private static final String TAG = LogConsts.TAG_PREFIX + "Lock";

	private static PowerManager.WakeLock lock;
	
	/**
	 * 获取系统锁。
	 * @param context THe context.
	 * @return 系统锁，不存在时创建。
	 */
	private static PowerManager.WakeLock getLock(Context context)
	{
		if (lock == null) 
		{
			PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			lock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.calvidor.nethospital.log.lock");
			// Reference counting is on, but acquire takes the lock only when it is not held, so
			// one release is enough to free it.
			lock.setReferenceCounted(true);
		}
		
		return lock;
	}

	/**
	 * 获取操作系统锁。
	 * @param context The context.
	 */
	public static synchronized void acquire(Context context)
	{
		PowerManager.WakeLock lock = Lock.getLock(context);
		
		if (!lock.isHeld())
		{
			lock.acquire();
			Log.v(Lock.TAG, "wake lock acquired"); 
		}
	}
	
	/**
	 * 释放操作系统锁。
	 */
	public static synchronized void release()
	{
		if (Lock.lock == null)
		{
			Log.v(Lock.TAG, "release attempted, but wake lock was null"); 
		}
		else
		{
			if (Lock.lock.isHeld())
			{
				Lock.lock.release();
				// Clearing the field makes the next acquire create a fresh lock.
				Lock.lock = null;
				Log.v(Lock.TAG, "wake lock released"); 
			}
			else
			{
				Log.v(Lock.TAG, "release attempted, but wake lock was not held"); 
			}
		}
	}
}
