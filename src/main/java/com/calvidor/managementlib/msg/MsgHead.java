/*
 * Builds the fixed 6-byte message header: version bytes 2 and 0, then the body length converted
 * with NumberConvert.LITTLE.
 */
package com.calvidor.managementlib.msg;

import com.calvidor.managementlib.utils.NumberConvert;

public class MsgHead
{
	public static final byte HEADLEN = 6;	// 消息头固定长度
	public static final byte mainVersion = 2;
	public static final byte subVersion = 0;

	private byte[] mhead = new byte[HEADLEN];
	
	/**
	 * 构造消息头
	 * @param nDataLen：消息正文长度
	 */
	public MsgHead(int nDataLen) {
		mhead[0] = mainVersion;
		mhead[1] = subVersion;
		byte[] bLen = NumberConvert.convert(nDataLen, NumberConvert.LITTLE);
		// Bytes 2 to 5 hold the length, so the converted int must supply at least 4 bytes.
		System.arraycopy(bLen, 0, mhead, 2, 4);
	}
	
	/**
	 * 获取消息头
	 * @return 消息头的字节数组
	 */
	public byte[] toByteArray() {
		return mhead;
	}
	
}
