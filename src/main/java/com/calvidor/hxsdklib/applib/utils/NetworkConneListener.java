/*
 * Lazily created singleton that registers a receiver for connectivity-change broadcasts. It
 * forwards each broadcast to one NetworkCallBack as a network-state int computed by
 * NetworkConnectionTools. Call initContext, which starts listening, and set the callback with
 * initNetworkCallBack before a broadcast arrives. stopListening unregisters the receiver. The
 * isListening flag, set in the synchronized start and stop methods, keeps registration to one
 * receiver at a time.
 */
package com.calvidor.hxsdklib.applib.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class NetworkConneListener {

    private Context mContext;
    private NetBroadcastReceiver netBroadcastReceiver;
    // 是否处于监听状态
    private boolean isListening;
    // 网络监听的回调
    private NetworkCallBack mNetworkCallBack;

    private NetworkConneListener() {
    }

    private static class SingletonHolder{
        /**
         * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class
         * initialization makes that creation thread-safe.
         */
        private static final NetworkConneListener INSTANCE=new NetworkConneListener();
    }


    public static NetworkConneListener getInstance() {
        return SingletonHolder.INSTANCE;
    }


    public void initContext(Context ctx) {
        // This context is kept for later register and unregister calls, so stopListening uses the
        // same context that registered the receiver.
        mContext = ctx;
        startListening();

    }

    /**
     * 通知事件
     *
     * @param netWorkState
     */
    private void NotifyEvent(int netWorkState) {
        // Only one callback is held; a later initNetworkCallBack replaces the earlier one.
        mNetworkCallBack.getSelfNetworkType(netWorkState);
    }


    public synchronized void startListening() {
        // Repeat calls while already listening do nothing, which prevents registering a second
        // receiver.
        if (!isListening) {
            netBroadcastReceiver = new NetBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(netBroadcastReceiver, intentFilter);
            isListening = true;
        }
    }

    /**
     * 注册网络监听的回调
     *
     * @param networkCallBack
     */
    public void initNetworkCallBack(NetworkCallBack networkCallBack) {
        this.mNetworkCallBack = networkCallBack;
    }

    private class NetBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts that arrive after stopListening has cleared the flag are ignored.
            if (isListening) {
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    int network = NetworkConnectionTools.getNetworkState(context);
                    NotifyEvent(network);
                }
            }
        }
    }


    /**
     * 停止监听
     */
    public synchronized void stopListening() {
        if (isListening) {
            mContext.unregisterReceiver(netBroadcastReceiver);
            isListening = false;
        }
    }

    /**
     * 网络监听回调接口
     */
    public interface NetworkCallBack {
        /**
         * 获取自己网络连接类型
         *
         * @param networkType
         */
        void getSelfNetworkType(int networkType);
    }

}
