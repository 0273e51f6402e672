/*
 * Decodes one received buffer in the layout MsgPacket writes, filling the type, server name and
 * data strings. The constructor copies the input; parsePacket then walks a cursor through it and
 * returns the bytes consumed. It returns 0 when the buffer is shorter than the header, the version
 * is not 2.0, or either length field disagrees with the buffer size, and isCompletePacket turns
 * true only when the buffer holds exactly one whole packet. Each string field stays null until
 * parsePacket reaches it.
 */
package com.calvidor.managementlib.msg;

import com.calvidor.managementlib.utils.NumberConvert;

import java.io.UnsupportedEncodingException;

public class MsgParser {
	private byte[] mMsgData = null;			// 解析出的消息包
	private boolean mCompletePacket = false;	// 解析出的消息包是否是完整的
	private String mMsgType = null;
	private String mServerName = null;
	private String mData = null;
	
	/**
	 * 构造解析器
	 * @param rcvData：接收到的数据
	 */
	public MsgParser(byte[] rcvData) {
		// Null or empty input leaves mMsgData null, which makes parsePacket return 0.
		if (rcvData != null && rcvData.length != 0) {
			mMsgData = new byte[rcvData.length];
			System.arraycopy(rcvData, 0, mMsgData, 0, rcvData.length);
		}
	}
	
	/**
	 * 获取解析出的消息包
	 * @return 消息包
	 */
	public byte[] getmMsgData() {
		return mMsgData;
	}
	
	/**
	 * 获取解析出的消息正文类型
	 * @return 消息正文类型
	 */
	public String getmMsgType() {
		return mMsgType;
	}
	
	/**
	 * 获取对应ServerName
	 * @return 对应ServerName
	 */
	public String getmServerName() {
		return mServerName;
	}
	
	/**
	 * 获取解析出的消息正文
	 * @return 消息正文
	 */
	public String getmData() {
		return mData;
	}
	
	/**
	 * 解析出的消息包是否是完整包
	 * @return  true：完整包，false：残包
	 */
	public boolean isCompletePacket() {
		return mCompletePacket;
	}
	
	/**
	 * 解析处理消息包
	 * @return 解析出的包的字节数，包含包头固定字节数
	 */
	public int parsePacket() {
		// Reset first so that a failed parse never reports an earlier success.
		mCompletePacket = false;
		int nCur = 0;	//当前解析到的位置
		byte[] intByteArray = new byte[4];
		byte[] shortByteArray = new byte[2];
		
		if (mMsgData == null || mMsgData.length < 6) {	// 数据包不能为空
			return 0;
		}
		
		// version
		if (mMsgData[0] != 2 || mMsgData[1] != 0) {
			// nCur is still 0 here, so a wrong version reads the same as any other failure.
			return nCur;
		}
		nCur += 2;
		
		// len
		System.arraycopy(mMsgData, nCur, intByteArray, 0, 4);
		int nPacketLen = NumberConvert.reverseInt(intByteArray, NumberConvert.LITTLE);
		// The length field must equal everything after the 6-byte header, so a partial buffer and
		// one with trailing bytes are both rejected.
		if (nPacketLen != mMsgData.length - MsgHead.HEADLEN) {
			return 0;
		}
		nCur += 4;
		
		// typelen
		System.arraycopy(mMsgData, nCur, shortByteArray, 0, 2);
		int nMsgTypeLen = NumberConvert.reverseShort(shortByteArray, NumberConvert.LITTLE);
		nCur += 2;
		
		// type
		byte[] tmp = new byte[nMsgTypeLen];
		System.arraycopy(mMsgData, nCur, tmp, 0, nMsgTypeLen);
		try {
			mMsgType = new String(tmp, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		nCur += nMsgTypeLen;
		
		// serverNameLen
		System.arraycopy(mMsgData, nCur, shortByteArray, 0, 2);
		int nServerNameLen = NumberConvert.reverseShort(shortByteArray, NumberConvert.LITTLE);
		nCur += 2;
		
		// serverName
		tmp = new byte[nServerNameLen];
		System.arraycopy(mMsgData, nCur, tmp, 0, nServerNameLen);
		try {
			mServerName = new String(tmp, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		nCur += nServerNameLen;
		
		// dataLen
		System.arraycopy(mMsgData, nCur, intByteArray, 0, 4);
		int nDataLen = NumberConvert.reverseInt(intByteArray, NumberConvert.LITTLE);
		nCur += 4;
		// For the 22-byte example packet, the cursor stands at 20 after the data length field, and
		// 22 - 20 = 2 matches a data length of 2.
		if (nDataLen != mMsgData.length - nCur) {	// 不是完整的包
			return 0;
		}
		
		// Data
		tmp = new byte[nDataLen];
		System.arraycopy(mMsgData, nCur, tmp, 0, nDataLen);
		try {
			mData = new String(tmp, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		nCur += nDataLen;
		
		// 解析出完整包
		mCompletePacket = true;
		
		// On success the cursor has reached the end, so the result equals the buffer length.
		return nCur;
	}

}
