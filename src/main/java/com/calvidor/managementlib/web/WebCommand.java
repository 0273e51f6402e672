/*
 * Holds one queued send: WebSender posts the packet to url and reports the outcome through
 * callback.
 */
package com.calvidor.managementlib.web;

/**
 * WebSender 队列中的一条命令：请求包、发送地址和结果回调
 */
public class WebCommand {
	final IPlatFormCallBack callback;
	final WebPacket packet;
	final String url;

	public WebCommand(IPlatFormCallBack callback, WebPacket packet, String url) {
		this.callback = callback;
		this.packet = packet;
		this.url = url;
	}
}
