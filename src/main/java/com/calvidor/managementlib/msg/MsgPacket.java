/*
 * Assembles one outgoing message as bytes: a MsgHead, then a body of type length (2 bytes), type,
 * server name length (2 bytes), server name, data length (4 bytes) and data, each length converted
 * with NumberConvert.LITTLE. The no-argument constructor yields only a header announcing length 0,
 * which its log calls a heartbeat. MsgParser reads this same layout back.
 */
package com.calvidor.managementlib.msg;

import com.calvidor.managementlib.log.Logger;
import com.calvidor.managementlib.utils.NumberConvert;

import java.io.UnsupportedEncodingException;

public class MsgPacket implements Comparable<MsgPacket> {
	private short nTypeLenLen = 2;	// typelen本身占用的字节数，固定2字节
	private short nServerNameLenLen = 2;	// serverNameLen本身占用的字节数，固定2字节
	private int nDataLenLen = 4;	// DataLen本身占用的字节数，固定4字节
	
	private byte[] mPacket = null;
	
	public MsgPacket() {
		Logger.i("MsgPacket", " 构造心跳包");
		MsgHead head = new MsgHead(0);
		// The packet is the header alone, so its length field of 0 matches an empty body.
		mPacket = new byte[MsgHead.HEADLEN];
		System.arraycopy(head.toByteArray(), 0, mPacket, 0, MsgHead.HEADLEN);
	}
	
	/**
	 * 构造消息包
	 * @param strType：消息类型
	 * @param strServerName：ServerName，如网管的ServerName
	 * @param strData：消息正文
	 */
	public MsgPacket(String strType, String strServerName, String strData) {
		// If an encoding is rejected, mPacket is never assigned and toByteArray returns null.
		try {
			short nTypeLen = (short) strType.getBytes().length;
			byte[] bTypeLen = NumberConvert.convert(nTypeLen, NumberConvert.LITTLE);
			short nServerNameLen = (short) strServerName.getBytes("UTF-8").length;
			byte[] bServerNameLen = NumberConvert.convert(nServerNameLen, NumberConvert.LITTLE);
			byte[] bData = strData.getBytes("UTF-8");
			int nDataLen = bData.length;
			byte[] bDataLen = NumberConvert.convert(nDataLen, NumberConvert.LITTLE);
			// Body length without the header; for type "PUSH", server name "gw" and data "ok" it
			// is 2+4+2+2+4+2 = 16, so the array is 22 bytes and the header carries 16.
			int nPacketLen = nTypeLenLen + nTypeLen + nServerNameLenLen + nServerNameLen + nDataLenLen + nDataLen;
			
			mPacket = new byte[nPacketLen + MsgHead.HEADLEN];
			
			// 消息头
			MsgHead head = new MsgHead(nPacketLen);
			// nSend is the write offset, advanced after each field so the fields sit back to back
			// in the order MsgParser reads them.
			int nSend = 0;
			System.arraycopy(head.toByteArray(), nSend, mPacket, nSend, MsgHead.HEADLEN);
			nSend += MsgHead.HEADLEN;
			
			// typelen
			System.arraycopy(bTypeLen, 0, mPacket, nSend, nTypeLenLen);
			nSend += nTypeLenLen;
			
			// type
			System.arraycopy(strType.getBytes(), 0, mPacket, nSend, nTypeLen);
			nSend += nTypeLen;
			
			// serverNamelen
			System.arraycopy(bServerNameLen, 0, mPacket, nSend, nServerNameLenLen);
			nSend += nServerNameLenLen;
			
			// serverName
			System.arraycopy(strServerName.getBytes(), 0, mPacket, nSend, nServerNameLen);
			nSend += nServerNameLen;
			
			// datalen
			System.arraycopy(bDataLen, 0, mPacket, nSend, nDataLenLen);
			nSend += nDataLenLen;
			
			//data
			System.arraycopy(bData, 0, mPacket, nSend, nDataLen);
			nSend += nDataLen;

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public byte[] toByteArray() {
		return mPacket;
	}
	
	@Override
	public int compareTo(MsgPacket another) {
		return 0;
	}

}
