/*
 * Stand-in for the Easemob (Hyphenate) IM SDK, which no registry serves: the members this
 * project calls. See EMClient for what the stand-in keeps.
 */
package com.hyphenate;

/** Outcome of an asynchronous SDK call. */
public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
