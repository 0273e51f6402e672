/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk, libammsdk; not served by any registry),
 * written from this project's callers: a request WeChat hands to the app's entry Activity.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
