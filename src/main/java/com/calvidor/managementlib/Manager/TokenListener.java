/*
 * Callback through which a token string is handed to the implementer.
 */
package com.calvidor.managementlib.Manager;

/**
 * 传递token的回调接口
 */
public interface TokenListener {
    void getToken(String token);
}
