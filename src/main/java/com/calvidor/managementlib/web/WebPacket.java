package com.calvidor.managementlib.web;

/**
 * 一次 WebService 请求的内容
 */
public class WebPacket {
	/** 每次发送唯一性识别 */
	public int sendIndex;
	/** 功能代码 */
	public short funcCode;
	/** 子命令代码 */
	public int subCmd;
	/** 业务代码 */
	public short bizCode;
	/** 令牌 */
	public long token;
	/** 需要发送的数据（调用方已加长度头） */
	public byte[] data;
}
