/*
 * Stand-in for the maker's own com.android.szxys.common library (not served by any registry),
 * written from this project's callers: receives a successful RPC reply.
 */
package com.android.szxys.common.request;

public interface Listener<T> {

    void onResponse(T response);
}
