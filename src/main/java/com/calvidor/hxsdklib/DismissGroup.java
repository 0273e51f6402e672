package com.calvidor.hxsdklib;

import android.content.Context;

import com.calvidor.managementlib.Manager.TokenRequest;

/**
 * 解散群组功能类，目前并没有提供功能
 */
public class DismissGroup extends TokenRequest {
    /**
     * log标志
     */
    private static final String TAG = "DismissGroup";
    private Context mContext;
    private DismissGroupListener mDismissGroupListener;
    /**
     * Only the context is kept. dismissGroup returns without sending anything or calling its
     * listener.
     */
    public DismissGroup(Context context) {
        mContext = context;
    }

    /**
     * 解散群组（空实现）
     *
     * @param url   自己服务器的webapi地址
     * @param groupID      群组id
     * @param userid       用户id
     * @param listener     回调接口
     */
    public void dismissGroup(String url,String groupID, String userid,
                             DismissGroupListener listener) {
    }


}
