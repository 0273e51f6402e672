/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk, libammsdk; not served by any registry).
 * No WeChat client exists on the host: what WeChat would send back arrives as the extras of the
 * Intent the entry Activity is started with ("_wxapi_command_type" and the answer's fields), and
 * handleIntent hands that answer on.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                if (extras == null || handler == null) {
                    return false;
                }
                if (extras.getInt("_wxapi_command_type") == PayResp.COMMAND_PAY_BY_WX) {
                    PayResp resp = new PayResp();
                    resp.fromBundle(extras);
                    handler.onResp(resp);
                    return true;
                }
                return false;
            }
        };
    }
}
