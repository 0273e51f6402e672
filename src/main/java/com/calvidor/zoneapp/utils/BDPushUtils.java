/*
 * Starts the push service component when it is not already running, and chooses which installed
 * package hosts it. The running check looks for the class SERVICE_NAME among running services. If
 * it is absent, every exported service answering SERVICE_ACTION is examined, and the long
 * "priority2" is read from its package's "<package>.push_sync" preferences. Each package holding
 * the highest value then gets an explicit start intent for SERVICE_NAME. Ties all start, so one
 * call may start more than one package.
 */
package com.calvidor.zoneapp.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BDPushUtils {

	public static final String SERVICE_NAME = "com.baidu.android.pushservice.PushService";
	public static final String SERVICE_ACTION = "com.baidu.android.pushservice.action.PUSH_SERVICE";
	private static final String TAG = "BDPushUtils";
	
	
	
	
	 private static boolean isBDPushServiceRunning(Context mContext) {    
		 
		 boolean isServiceRunning  = false;  
		 
		 ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);     
         // Only the first 50 running services are examined, so a match beyond that count is
         // reported as not running.
         List<ActivityManager.RunningServiceInfo> svcList = am.getRunningServices(50);     
         if (!(svcList.size() > 0)) {  
            return isServiceRunning;     
         }     
         for (int i = 0; i < svcList.size(); i++) {     
             ActivityManager.RunningServiceInfo serviceInfo = svcList.get(i);     
             ComponentName serviceName = serviceInfo.service;     
              
             // The match is on the class name alone, whatever package hosts it.
             if (serviceName.getClassName().equals(SERVICE_NAME)) {     
                return true;
             }     
         }     
         return  isServiceRunning;
     }  
	
	 
	 

	    /*
	     * get package which has highest priority
	     * 
	     * @param context
	     * 
	     * @return package name which has highest priority
	     */
	    @SuppressLint("WorldReadableFiles")
	    private static List<String> getHighPriorityPackage(Context context) {
	        Log.d(TAG, "---getHighPriorityPackage---");
	        List<String> packNames = new ArrayList<String>();
	        // Starts at 0, so the maximum stays 0 when every package lacks the key or stores a
	        // value of 0 or below.
	        long highestPriorityTimeStamp = 0;
	        Intent intent = new Intent(SERVICE_ACTION);
	        List<ResolveInfo> localList = context.getPackageManager().queryIntentServices(intent, 0);
	        // find the highest priority
	            
	        for (ResolveInfo localResolveInfo : localList) {
	            if (localResolveInfo.serviceInfo.exported) {
	                String pack = localResolveInfo.serviceInfo.packageName;
	                try {
	                    // CONTEXT_IGNORE_SECURITY lets the other package's context be created so
	                    // its preferences file can be opened; a package that cannot be found is
	                    // skipped.
	                    Context context2 = context.createPackageContext(pack, Context.CONTEXT_IGNORE_SECURITY);
	                    SharedPreferences sharedPreferences = context2.getSharedPreferences(pack + ".push_sync",
	                            Context.MODE_MULTI_PROCESS);
	                    
	                    
	                    long thisPriority = sharedPreferences.getLong("priority2", 0);
	                   
	                    if (thisPriority > highestPriorityTimeStamp) {
	                        highestPriorityTimeStamp = thisPriority;
	                    }
	                } catch (PackageManager.NameNotFoundException e) {
	                }

	            }
	        }

	        // Second pass: with the maximum known, collect every package whose value equals it.
	        // Example: values A=5, B=9, C=9 give [B, C]. If no package stores the key, every
	        // readable package reads 0 and all of them are returned.
	        for (ResolveInfo localResolveInfo : localList) {
	            if (localResolveInfo.serviceInfo.exported) {
	                String pack = localResolveInfo.serviceInfo.packageName;
	                try {
	                    Context context2 = context.createPackageContext(pack, Context.CONTEXT_IGNORE_SECURITY);
	                    SharedPreferences sharedPreferences = context2.getSharedPreferences(pack + ".push_sync",
	                            Context.MODE_MULTI_PROCESS);
	                    long thisPriority = sharedPreferences.getLong("priority2", 0);
	                     
	                    //首先比较是否优先级是最高的
	                    if (thisPriority == highestPriorityTimeStamp) {
	                       
	                        packNames.add( pack);
	                    }
	                } catch (PackageManager.NameNotFoundException e) {
	                }
	               

	            }
	        }
	        
	        return packNames;
	    }

    
    
    /**
     * 启动百度推送的不常驻后台的Service
     * @param mContext 上下文环境
     */
    public static void startBDPushService(Context mContext){
    	
    	// Nothing is started when the service is already running, and an empty package list also
    	// starts nothing.
    	if(!isBDPushServiceRunning(mContext)){
    		List<String> pkgList = getHighPriorityPackage(mContext);
        	if(pkgList != null && pkgList.size() > 0){
    			for(int i = 0; i < pkgList.size(); i++){
    				String appPkg = pkgList.get(i);
    				//启动百度推的服务
    				Intent intent = new Intent(SERVICE_ACTION);
    				// The explicit component pins the start to SERVICE_NAME in the chosen package
    				// rather than to any service matching the action.
    				ComponentName componentName = new ComponentName(appPkg, SERVICE_NAME);  
    				intent.setComponent(componentName);
    				mContext.startService(intent); 
    	    	} 
 
    		}
    	}

   	}

    
    
}
