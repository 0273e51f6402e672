package com.calvidor.managementlib.net.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求回调：parseNetworkResponse 在网络线程执行，其余方法在主线程回调
 *
 * @param <T> 请求返回结果数据类型
 */
public abstract class RequestCallBack<T>
{
    /**
     * 请求发出前
     */
    public void onBefore(Request request, int id)
    {
    }

    /**
     * onResponse 或 onError 之后
     */
    public void onAfter(int id)
    {
    }

    /**
     * 进度，progress 取值 0~1
     */
    public void inProgress(float progress, long total, int id)
    {
    }

    /**
     * 解析响应（只在 2xx 时调用）
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
