/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk, libammsdk; not served by any registry),
 * written from this project's callers: the answer WeChat hands back to the app's entry Activity,
 * read from the extras of the Intent WeChat starts it with.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
    /** Result codes: 0 done, -1 failed, -2 cancelled by the user. */
    public static final int ERR_OK = 0;

    public int errCode;
    public String errStr;
    public String transaction;

    /** The command this answers (5: pay). */
    public abstract int getType();

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("_wxapi_baseresp_errcode");
        errStr = bundle.getString("_wxapi_baseresp_errstr");
        transaction = bundle.getString("_wxapi_baseresp_transaction");
    }
}
