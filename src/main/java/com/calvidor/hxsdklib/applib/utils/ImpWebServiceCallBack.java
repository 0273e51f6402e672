package com.calvidor.hxsdklib.applib.utils;

/**
 * Web Service回调接口
 *
 */
public interface ImpWebServiceCallBack {
    /**
     * 回调方法
     *
     * @param isSuccess
     * @param errMsg
     */
    void callBack(boolean isSuccess, String errMsg);
}
