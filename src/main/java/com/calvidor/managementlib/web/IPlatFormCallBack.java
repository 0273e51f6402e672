package com.calvidor.managementlib.web;

/**
 * WebSender 的结果回调，在主线程调用。
 */
public interface IPlatFormCallBack {
	/**
	 * 发送结果
	 * @param errorCode 11111 表示发送成功；否则为 HTTP 状态码，连不上服务器时为 -1
	 */
	void OnSend(int bizCode, int sendIndex, int funcCode, long errorCode);

	/**
	 * 收到应答
	 * @param data 服务器应答的原始字节（带长度头），应答为空时为 null
	 */
	void OnReceive(int bizCode, int sendIndex, int funcCode, int subCmd, byte[] data);

	/** 消息通知 */
	void OnMessage();
}
