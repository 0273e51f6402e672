/*
 * Wraps one LocationClient behind a lazily created process-wide instance and hands a single
 * location fix to a callback the caller supplies. initialize must run first: it builds the client,
 * applies the options and registers the listener. start then stores the callback, starts the
 * client and requests a location. When the listener receives a result it passes it to the stored
 * callback and stops the client, so each start yields one fix. close stops the client and
 * unregisters the listener.
 */
package com.calvidor.zoneapp.utils;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BDLocationUtil {
    protected static final String TAG = "BDLocationUtil";
    /**
     * volatile, so the double-checked lock in getInstance never publishes a partly built instance
     * to another thread.
     */
    private static volatile BDLocationUtil instance = null;  
    private LocationClient mLocationClient = null;
    private MyLocationListenner mLocationListenner = new MyLocationListenner();
	private ILocationCallback mLocationCallback = null;
	
	private BDLocationUtil(){}
	
	public static BDLocationUtil getInstance(){
        if (instance == null) {
            synchronized (BDLocationUtil.class) {
                if (instance == null) {
                	instance = new BDLocationUtil();
                }
            }
        }
        return instance;
	}

	public void initialize(Context context){
		//声明LocationClient类
		mLocationClient = new LocationClient(context);  
		
		//配置定位SDK参数
		BDLocationUtil.this.setLocOption(mLocationClient);
		
		//注册监听函数
		mLocationClient.registerLocationListener(mLocationListenner);
	}
    
    private void setLocOption(LocationClient locClient) {   
    	LocationClientOption option = new LocationClientOption();
    	option.setOpenGps(true);//打开gps
    	option.setAddrType("all");  //返回的定位结果包含地址信息 
    	option.setCoorType("bd09ll");     //设置坐标类型
    	option.setScanSpan(5000);      //设置发起定位请求的间隔时间为5000ms
    	option.disableCache(true);  //禁止启用缓存定位
    	locClient.setLocOption(option);
    } 
    
    //开启定位服务
    public void start(ILocationCallback locationCallback) { 
    	// Without a prior initialize the client is null, so start only logs and the callback is
    	// not stored.
    	if(mLocationClient == null){
        	Log.e(TAG, "LocationClient is null!");
    	}else{
    		this.mLocationCallback = locationCallback;
    		mLocationClient.start();
        	Log.d(TAG, "Start BDLocation...");
            mLocationClient.requestLocation();
    	}
    }
    
    //停止定位服务
    public void stop(){
    	if(mLocationClient != null){
        	mLocationClient.stop(); 
        	Log.d(TAG, "Stop BDLocation...");
    	}
    }
    //注销定位服务
    public void close(){
    	if(mLocationClient != null){
        	mLocationClient.stop(); 
        	mLocationClient.unRegisterLocationListener(mLocationListenner); 
        	Log.d(TAG, "Close");
    	}
	}
    
    /**
     * 实现定位回调
     */
    public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
        	Log.d(TAG, "onReceiveLocation");
            if (location != null){
                Log.i(TAG, "经度：" + location.getLongitude() + "  纬度：" +
                		location.getLatitude());
                Log.i(TAG, "地址：" + location.getAddrStr());
            }

			// The location is passed on even when it is null, so the callback must handle that
			// case.
			mLocationCallback.onReceive(location);
			// Stopping after the first result turns the 5000 ms periodic scan into a single
			// request per start.
			BDLocationUtil.this.stop();	
		}
		public void onReceivePoi(BDLocation arg0) {
		}
    }
    
    public interface ILocationCallback{
    	public void onReceive(BDLocation bdLocation);
    }
}
