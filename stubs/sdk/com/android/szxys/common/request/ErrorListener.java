/*
 * Stand-in for the maker's own com.android.szxys.common library (not served by any registry),
 * written from this project's callers: receives a failed RPC call's code (the HTTP status, or -1
 * when the server could not be reached or the reply was unusable).
 */
package com.android.szxys.common.request;

public interface ErrorListener {

    void onErrorResponse(long errorCode);
}
