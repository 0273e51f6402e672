/*
 * Builds a WebPacket from caller-supplied codes and payload, forms the RPC service URL from a base
 * address, and queues the packet as a WebCommand on a WebSender; results go to the
 * IPlatFormCallBack given at construction. start must be called before either send, because the
 * sender field is only assigned there, and sending first throws NullPointerException. stop does
 * nothing, so the sender created by start is not released here. The two send overloads differ: the
 * first always sets token to zero and always adds a leading slash before the path, while the
 * second takes a token and checks the trailing slash.
 */
package com.calvidor.managementlib.Manager;

import android.content.Context;

import com.calvidor.managementlib.log.LogConsts;
import com.calvidor.managementlib.log.Logcat;
import com.calvidor.managementlib.web.IPlatFormCallBack;
import com.calvidor.managementlib.web.WebCommand;
import com.calvidor.managementlib.web.WebPacket;
import com.calvidor.managementlib.web.WebSender;

public class WebMananger {
	private static String TAG = LogConsts.TAG_PREFIX + "WebMananger";
	private Context mContext;
	private WebSender websender;	
	/**
	 * Passed to the WebSender in start; what it changes is decided there.
	 */
	private boolean fEncrypt;
	private IPlatFormCallBack callback;
	
	public WebMananger(Context context, boolean fencrypt, IPlatFormCallBack callback) {
		mContext = context;
		fEncrypt = fencrypt;
		this.callback = callback;
	}
	/**初始化*/
	public void start(){
		// Each call creates a new sender and replaces the reference, so commands already queued
		// stay with the instance they were added to.
		websender  = new WebSender(mContext,fEncrypt);
	}
	/**停止*/
	public void stop(){
		
	}
	/**
	 * @param strWebAddress WebService地址
	 * @param bizCode 业务代码
	 * @param funcCode 功能代码
	 * @param subCmd 子命令代码
	 * @param data 需要发送的数据数组
	 * */
	public  void send(String strWebAddress,int sendIndex, int bizCode, int funcCode, int subCmd, byte[] data){
		WebPacket webPacket = new WebPacket();
		webPacket.sendIndex =sendIndex;
		// funcCode and bizCode are narrowed to short, so values outside -32768..32767 wrap; for
		// example, 40000 becomes -25536.
		webPacket.funcCode = (short)funcCode;
		webPacket.subCmd = subCmd;
		webPacket.bizCode = (short)bizCode;
		// This overload always sends token 0; the overload below lets the caller supply one.
		webPacket.token = 0;
		webPacket.data = data;
		
		String strUrl = strWebAddress+"/Services/rpcservice.ashx";
		Logcat.i(TAG, strUrl);
		WebCommand command = new WebCommand(callback, webPacket, strUrl);
		websender.addCommand(command);
	}
	/**
	 * @param token 令牌
	 * @param sendIndex 每次发送唯一性识别
	 * @param bizCode 业务代码
	 * @param funcCode 功能代码
	 * @param subCmd 子命令代码
	 * @param data 需要发送的数据数组
	 * */
	public  void send(String strWebAddress,long token,int sendIndex, int bizCode, int funcCode, int subCmd, byte[] data){
		WebPacket webPacket = new WebPacket();
		webPacket.sendIndex =sendIndex;
		webPacket.funcCode = (short)funcCode;
		webPacket.subCmd = subCmd;
		webPacket.bizCode = (short)bizCode;
		webPacket.token = token;
		webPacket.data = data;
		String strUrl;
		if(!strWebAddress.endsWith("/")){
			strUrl = strWebAddress+"/Services/rpcservice.ashx";
		}else{
			strUrl = strWebAddress+"Services/rpcservice.ashx";//host最后会带一个'/'
		}
		Logcat.i(TAG, strUrl);
		WebCommand command = new WebCommand(callback, webPacket, strUrl);
		websender.addCommand(command);
	}
}
