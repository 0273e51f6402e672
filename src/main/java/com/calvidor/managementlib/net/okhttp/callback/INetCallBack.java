/*
 * Receives a request's outcome: a success object or error information.
 */
package com.calvidor.managementlib.net.okhttp.callback;

public interface INetCallBack
{
    void success(Object response);
    void fail(Object errorInfo);
}
