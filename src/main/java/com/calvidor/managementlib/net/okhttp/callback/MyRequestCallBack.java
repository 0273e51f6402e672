/*
 * Parses each response body with fastjson into the NetBaseBean type given as a Type, then routes
 * the outcome to an INetCallBack. Transport errors and unsuccessful beans go to fail; successful
 * beans go to success.
 */
package com.calvidor.managementlib.net.okhttp.callback;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.calvidor.managementlib.bean.NetBaseBean;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

public class MyRequestCallBack extends RequestCallBack<NetBaseBean>
{
    private Context mContext;
    private INetCallBack mCallBack;
    private Type mType;

    public MyRequestCallBack(Context context, Type type,
                             INetCallBack callBack)
    {
        this.mContext = context;
        this.mCallBack = callBack;
        this.mType = type;
    }

    @Override
    public NetBaseBean parseNetworkResponse(Response response, int id) throws Exception
    {
        String string = response.body().string();
        // mType must describe NetBaseBean or a subtype, since the parsed object is returned as
        // NetBaseBean.
        NetBaseBean mainResponse = JSON.parseObject(string, mType);
        return mainResponse;
    }

    @Override
    public void onError(Call call, Exception e, int id)
    {
        // Falls back to toString when the exception has no message, so fail never receives null
        // from this path.
        String message = e.getMessage() != null ? e.getMessage() : e.toString();
        Log.e("onError", message, e);
        mCallBack.fail(message);
    }

    @Override
    public void onResponse(NetBaseBean response, int id)
    {
        // A null bean calls neither success nor fail.
        if (response != null)
        {
            if (response.hasSuccRes())
            {
                mCallBack.success(response);
            }
            else
            {
                // For code "101" the code string itself goes to fail; other failures pass the
                // server message. getCode must be non-null here.
                if (response.getCode().equals("101"))
                {
                    mCallBack.fail(response.getCode());
                }
                else
                {
                    mCallBack.fail(response.getMessage());
                }
            }
        }
    }
}
