/*
 * Sends queued commands one at a time through a single queue drained by at most one worker thread
 * at a time. addCommand appends under the queue lock and starts a daemon thread only when mSending
 * is false. That thread polls until the queue is empty, then clears the flag inside the same lock,
 * so a command added at that moment is either seen by the running loop or starts a new thread.
 * Each send blocks on Request.post, then posts the callbacks to the main looper, so they arrive in
 * queue order.
 */
package com.calvidor.managementlib.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.szxys.common.request.Request;
import com.calvidor.managementlib.log.LogConsts;
import com.calvidor.managementlib.log.Logcat;

import java.net.HttpURLConnection;
import java.util.LinkedList;

/**
 * 按加入顺序在工作线程上逐条发送 WebCommand（HTTP POST，见 Request.post），
 * 结果在主线程回调：成功时 OnSend(…, 11111) 后 OnReceive(…, 应答)，失败时 OnSend(…, 错误码)。
 */
public class WebSender {
	private static String TAG = LogConsts.TAG_PREFIX + "WebSender";
	/** OnSend 报告发送成功的代码 */
	public static final long SEND_OK = 11111L;

	private Context mContext;
	/** 是否加密：所有调用方都传 false，数据按原样发送 */
	private boolean fEncrypt;
	private final LinkedList<WebCommand> mCommands = new LinkedList<WebCommand>();
	private boolean mSending;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public WebSender(Context context, boolean fencrypt) {
		mContext = context;
		fEncrypt = fencrypt;
	}

	/** 加入发送队列 */
	public void addCommand(WebCommand command) {
		synchronized (mCommands) {
			mCommands.add(command);
			if (mSending) {
				return;
			}
			mSending = true;
		}
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					WebCommand command;
					synchronized (mCommands) {
						command = mCommands.poll();
						if (command == null) {
							mSending = false;
							return;
						}
					}
					send(command);
				}
			}
		}, "WebSender");
		thread.setDaemon(true);
		thread.start();
	}

	private void send(final WebCommand command) {
		final WebPacket p = command.packet;
		final Request.Reply reply = Request.post(command.url, p.bizCode, p.funcCode, p.subCmd, p.sendIndex,
				p.token, p.data);
		Logcat.i(TAG, "biz=" + p.bizCode + " func=" + p.funcCode + " idx=" + p.sendIndex + " http=" + reply.code);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Only HTTP 200 is success; any other reply code is passed to OnSend unchanged as
				// the error code.
				if (reply.code == HttpURLConnection.HTTP_OK) {
					command.callback.OnSend(p.bizCode, p.sendIndex, p.funcCode, SEND_OK);
					command.callback.OnReceive(p.bizCode, p.sendIndex, p.funcCode, p.subCmd, reply.data);
				} else {
					command.callback.OnSend(p.bizCode, p.sendIndex, p.funcCode, reply.code);
				}
			}
		});
	}
}
