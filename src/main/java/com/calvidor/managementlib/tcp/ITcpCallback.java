package com.calvidor.managementlib.tcp;

public interface ITcpCallback {
    /**
     * 接收到消息的回调
     * @param data 接收到的数据包
     * @param isMainMsg 是否为主协议的消息
     */
    void onReceived(byte[] data, boolean isMainMsg);

    /**
     * 自定义的消息
     * @param what 消息代码
     */
    void onMessage(int what);

    /**
     * 默认异常回调
     * @param e 产生的异常
     */
    void onError(Exception e);
}
