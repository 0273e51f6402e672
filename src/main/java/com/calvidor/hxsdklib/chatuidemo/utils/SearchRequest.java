/*
 * Sends user-search requests and hands the server's reply to callers as a String. Callers either
 * construct it with listeners, or take the shared instance from getStringRequestInstance and call
 * send. send stores the error and success listeners, then delegates to the base Request. When the
 * base class calls response, a non-null payload goes to the success listener and a null one goes
 * through responseCode to the error listener.
 */
package com.calvidor.hxsdklib.chatuidemo.utils;

import android.util.Log;

import com.android.szxys.common.request.ErrorListener;
import com.android.szxys.common.request.Listener;
import com.android.szxys.common.request.Request;

/**
 * 处理用户搜索的请求类，当服务器返回查找成功后，返回的String将在response处理。
 */
public class SearchRequest extends Request<String> {
    private static final String TAG = "SearchRequest";
    /**
     * Lazily created shared instance. Listeners are instance fields, so each send on it replaces
     * the listeners set by the previous call.
     */
    private static SearchRequest mStringRequest = null;
    private static Object obj = new Object();
    private Listener<String> mListener = null;
    private ErrorListener mErrorListener = null;

    /**
     * 单例模式
     */
    public static SearchRequest getStringRequestInstance() {
        // Checked once without the lock and again inside it, so two threads racing here create
        // only one instance.
        if (null == mStringRequest) {
            synchronized (obj) {
                if (null == mStringRequest) {
                    mStringRequest = new SearchRequest();
                }
            }
        }

        return mStringRequest;
    }

    /**
     * SearchRequest类的默认构造函数
     */
    private SearchRequest() {

    }

    /**
     * 带参数的SearchRequest类的构造函数
     * @param strWebAddress 服务器地址
     * @param bizCode 消息的client系统定义
     * @param funcCode 消息的功能类型标识
     * @param data 需要传递的byte数组
     */
    public SearchRequest(String strWebAddress,
                         int bizCode,
                         int funcCode,
                         byte[] data,
                         ErrorListener errorListener,
                         Listener<String> listener) {
        super(strWebAddress, bizCode, funcCode, data);
        mErrorListener = errorListener;
        mListener = listener;
    }

    /**
     * 获取服务器返回的类型是String的数据，并且处理错误回调函数
     * @param sendIndex 请求发送索引号
     * @param funcCode 消息的功能类型标识
     * @param subCmd request请求的命令类型号
     * @param recvData 请求获得响应的byte数据
     */
    @Override
    protected void response(int bizCode, int sendIndex, int funcCode, int subCmd, byte[] recvData) {
        // The bytes are decoded with the platform default charset. When no data arrives, subCmd is
        // passed on as the error code.
        if (null != recvData) {
            mListener.onResponse(new String(recvData));
            Log.i(TAG, "mListener.onResponse()" + new String(recvData));
        } else {
            responseCode(subCmd);
        }
    }

    @Override
    protected void responseCode(long lErrorCode) {
        mErrorListener.onErrorResponse(lErrorCode);
        Log.i(TAG, "responseCode(long lErrorCode)");
    }


    /**
     * 发送用户搜索请求
     * @param strWebAddress 请求发送的服务器地址
     * @param bizCode 消息串的client系统定义
     * @param funcCode 消息的功能类型标识
     * @param data 需要传递的byte数组
     * @param errorListener 请求错误的处理
     * @param listener 请求成功获取数据的处理
     */
    public void send(String strWebAddress,
                     int bizCode,
                     int funcCode,
                     byte[] data,
                     ErrorListener errorListener,
                     Listener<String> listener) {
        // Listeners are stored before the base send so they are in place when response or
        // responseCode runs.
        mErrorListener = errorListener;
        mListener = listener;
        super.send(strWebAddress, bizCode, funcCode, data);
        Log.i(TAG, "send");
    }
}
