/*
 * Shared entry for HTTP requests: a static method picks a builder, its build() makes a
 * RequestCall, and execute enqueues the request on the OkHttpClient and posts each callback
 * through a main-thread Handler. Only parseNetworkResponse runs on the network thread; onBefore,
 * then either onResponse or onError, then onAfter run on the main thread. One instance holds the
 * client and the Handler, and initClient can swap the client at any time for calls made
 * afterwards.
 */
package com.calvidor.managementlib.net.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.calvidor.managementlib.net.okhttp.builder.DeleteBuilder;
import com.calvidor.managementlib.net.okhttp.builder.GetBuilder;
import com.calvidor.managementlib.net.okhttp.builder.PostBytesBuilder;
import com.calvidor.managementlib.net.okhttp.builder.PostFormBuilder;
import com.calvidor.managementlib.net.okhttp.builder.PostStringBuilder;
import com.calvidor.managementlib.net.okhttp.callback.RequestCallBack;
import com.calvidor.managementlib.net.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * okhttp 请求入口：在 okhttp 的线程池上异步执行，回调统一投递到主线程
 */
public class OkHttpUtils
{
    private static volatile OkHttpUtils mInstance;
    private OkHttpClient mOkHttpClient;
    private Handler mDelivery;

    private OkHttpUtils(OkHttpClient okHttpClient)
    {
        mOkHttpClient = okHttpClient == null ? new OkHttpClient() : okHttpClient;
        // Handler bound to the main Looper, so every posted callback runs on the UI thread
        // whichever thread called execute.
        mDelivery = new Handler(Looper.getMainLooper());
    }

    /**
     * 设置使用的 OkHttpClient，再次调用时替换之前的
     */
    public static OkHttpUtils initClient(OkHttpClient okHttpClient)
    {
        // Every call, including each getInstance, takes this class lock, so the instance is
        // created once; a later non-null client replaces the current one, while null leaves it as
        // it is.
        synchronized (OkHttpUtils.class)
        {
            if (mInstance == null)
            {
                mInstance = new OkHttpUtils(okHttpClient);
            }
            else if (okHttpClient != null)
            {
                // Calls already enqueued keep the client that created them; only later execute
                // calls use the new client.
                mInstance.mOkHttpClient = okHttpClient;
            }
        }
        return mInstance;
    }

    public static OkHttpUtils getInstance()
    {
        // Passing null never replaces the client; on first use it creates the instance with a
        // default OkHttpClient.
        return initClient(null);
    }

    public OkHttpClient getOkHttpClient()
    {
        return mOkHttpClient;
    }

    public Handler getDelivery()
    {
        return mDelivery;
    }

    public static GetBuilder get()
    {
        return new GetBuilder();
    }

    public static PostFormBuilder post()
    {
        return new PostFormBuilder();
    }

    public static DeleteBuilder delete()
    {
        return new DeleteBuilder();
    }

    public static PostStringBuilder postString()
    {
        return new PostStringBuilder();
    }

    public static PostBytesBuilder postBytes()
    {
        return new PostBytesBuilder();
    }

    public <T> void execute(final RequestCall requestCall, final RequestCallBack<T> callBack)
    {
        // 回调中的 id：本封装不区分请求，固定为 0
        final int id = 0;
        final Request request = requestCall.getRequest();
        // onBefore is posted before the request is enqueued, and the main Handler runs its posts
        // in order, so it runs before the result callbacks posted later.
        mDelivery.post(new Runnable()
        {
            @Override
            public void run()
            {
                callBack.onBefore(request, id);
            }
        });

        mOkHttpClient.newCall(request).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                // Network failure, timeout or cancellation before any response is reported as
                // onError, then onAfter.
                sendFailResultCallback(call, e, callBack, id);
            }

            @Override
            public void onResponse(Call call, Response response)
            {
                try
                {
                    // A call canceled after its response arrived is reported as an error and its
                    // body is not parsed.
                    if (call.isCanceled())
                    {
                        sendFailResultCallback(call, new IOException("Canceled!"), callBack, id);
                        return;
                    }
                    // 非 2xx 按失败处理
                    if (!response.isSuccessful())
                    {
                        // Example: a 404 reply becomes an IOException whose message ends in 404,
                        // and parseNetworkResponse is never called for it.
                        sendFailResultCallback(call, new IOException("request failed, response's code is: "
                                + response.code()), callBack, id);
                        return;
                    }
                    // Parsing runs here on the network thread, so a file download or a full body
                    // read stays off the UI thread; any exception it throws is turned into
                    // onError.
                    T result = callBack.parseNetworkResponse(response, id);
                    sendSuccessResultCallback(result, callBack, id);
                }
                catch (Exception e)
                {
                    sendFailResultCallback(call, e, callBack, id);
                }
                finally
                {
                    // Closing the body in finally releases the connection on every path, including
                    // parse errors and non-2xx replies.
                    if (response.body() != null)
                    {
                        response.body().close();
                    }
                }
            }
        });
    }

    /**
     * Each helper posts a single Runnable, so onError or onResponse and then onAfter run back to
     * back on the main thread.
     */
    private <T> void sendFailResultCallback(final Call call, final Exception e,
                                            final RequestCallBack<T> callBack, final int id)
    {
        mDelivery.post(new Runnable()
        {
            @Override
            public void run()
            {
                callBack.onError(call, e, id);
                callBack.onAfter(id);
            }
        });
    }

    private <T> void sendSuccessResultCallback(final T result, final RequestCallBack<T> callBack, final int id)
    {
        mDelivery.post(new Runnable()
        {
            @Override
            public void run()
            {
                callBack.onResponse(result, id);
                callBack.onAfter(id);
            }
        });
    }
}
