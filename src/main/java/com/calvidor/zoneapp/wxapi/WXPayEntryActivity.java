/*
 * Entry activity to which the WeChat SDK delivers payment results. onCreate and onNewIntent both
 * pass their intent to handleIntent, so onResp runs whether the activity is new or reused. When a
 * payment response arrives, its error code and message are rebroadcast inside this app and the
 * activity finishes. Requests are ignored.
 */
package com.calvidor.zoneapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.calvidor.zoneapp.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调
 *
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Broadcast action for payment results; receivers read the extras named by KEY_ERRCODE and
     * KEY_ERRSTR.
     */
    public static final String ACTION_WXPAY = "com.calvidor.mhub.nethospital2.opensource.wxpay";

    public static final String KEY_ERRCODE = "ErrCode";
    public static final String KEY_ERRSTR = "ErrStr";

    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI mIwxapi;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);

        mIwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        mIwxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so a later getIntent returns this newest one.
        setIntent(intent);
        mIwxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {}

    @Override
    public void onResp(BaseResp resp) {
        // Logs every response type, not only payment results.
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode + ", errStr= " + resp.errStr);
        // 5: 微信支付结果
        if (resp.getType() == 5) {
            sendResult(resp.errCode, resp.errStr);
            // Only a payment response closes the activity; other responses leave it open.
            finish();
        }
    }

    private void sendResult(int errCode, String errStr) {
        Intent intent = new Intent(ACTION_WXPAY);
        // Restricting the broadcast to this package keeps receivers in other apps from getting the
        // result.
        intent.setPackage(getPackageName());
        intent.putExtra(KEY_ERRCODE, errCode);
        intent.putExtra(KEY_ERRSTR, errStr);
        sendBroadcast(intent);
    }
}
