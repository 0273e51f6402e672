/*
 * Callback pair through which LoginHx reports login success or a failure message.
 */
package com.calvidor.hxsdklib.applib.controller;

public interface LoginListener {
    public void loginSucceed(boolean succeed);

    public void loginFail(String errMsg);

}
