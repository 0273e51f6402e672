/*
 * Receives incoming-call broadcasts. It acts only when the SDK helper reports a logged-in user. It
 * then reads the caller and call-type extras and logs the event. Otherwise the broadcast is
 * ignored.
 */
package com.calvidor.hxsdklib.chatuidemo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hyphenate.util.EMLog;
import com.calvidor.hxsdklib.applib.controller.DemoHXSDKHelper;

/**
 * 来电广播接收
 */
public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(DemoHXSDKHelper.getInstance().isLogined()){
            // 拨打方username
            String from = intent.getStringExtra("from");
            // call type
            String type = intent.getStringExtra("type");
            //TODO 根据不同的类型，弹出提示或弹出聊天界面

            EMLog.d("CallReceiver", "app received a incoming call");
        }
    }

}
