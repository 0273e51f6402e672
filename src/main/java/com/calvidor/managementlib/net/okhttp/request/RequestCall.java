/*
 * Wraps a built Request; execute sends it through the shared OkHttpUtils instance, using the
 * client that instance holds at that moment.
 */
package com.calvidor.managementlib.net.okhttp.request;

import com.calvidor.managementlib.net.okhttp.OkHttpUtils;
import com.calvidor.managementlib.net.okhttp.callback.RequestCallBack;

import okhttp3.Request;

/**
 * 由各 Builder 的 build() 生成，execute 后异步执行
 */
public class RequestCall
{
    private Request mRequest;

    public RequestCall(Request request)
    {
        mRequest = request;
    }

    public Request getRequest()
    {
        return mRequest;
    }

    /**
     * Each call enqueues a new okhttp Call, so executing the same RequestCall twice sends the
     * request twice.
     */
    public <T> void execute(RequestCallBack<T> callBack)
    {
        OkHttpUtils.getInstance().execute(this, callBack);
    }
}
