/*
 * Destroys a chat group through the Hyphenate EMClient group manager on a new background thread,
 * then posts a true/false result to the listener on the main thread. The result is true only when
 * destroyGroup returns without throwing a HyphenateException. The server URL and user id passed in
 * are not used by this path.
 */
package com.calvidor.hxsdklib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calvidor.managementlib.Manager.TokenRequest;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

/**
 * 解散群组功能类：由环信解散群组（只有群主可以），结果在主线程交给监听
 */
public class DismissGroup extends TokenRequest {
    /**
     * log标志
     */
    private static final String TAG = "DismissGroup";
    private Context mContext;
    public DismissGroup(Context context) {
        mContext = context;
    }

    /**
     * 解散群组
     *
     * @param url   自己服务器的webapi地址（未使用）
     * @param groupID      群组id
     * @param userid       用户id
     * @param listener     回调接口
     */
    public void dismissGroup(String url, final String groupID, String userid,
                             final DismissGroupListener listener) {
        // Bound to the main Looper, so the listener always runs on the UI thread whichever thread
        // called dismissGroup.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean dismissed = false;
                try {
                    EMClient.getInstance().groupManager().destroyGroup(groupID);
                    // Reached only if destroyGroup returned normally; a HyphenateException skips
                    // it and leaves the result false.
                    dismissed = true;
                } catch (HyphenateException e) {
                    Log.e(TAG, "解散群组失败：" + e.getDescription());
                }
                // A final copy is needed because the posted Runnable can only capture effectively
                // final locals.
                final boolean result = dismissed;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.dismiss(result);
                    }
                });
            }
        }).start();
    }


}
