package com.calvidor.managementlib.upgrade.checker;

import com.calvidor.managementlib.utils.NethospitalUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * <b>Package class</b>
 * <ul>
 * <b>Description:</b>
 * <li>这个类是为校验升级模块专门定义的</li>
 * </ul>
 */
class Package {
	private int mPackType;
	private int mVersion;
	private byte[] mData;

	/**
	 * Upper bound on the payload length accepted when parsing: 100 * 1024 * 1024 = 104,857,600
	 * bytes.
	 */
	public static final int PACKAGE__SIEZE = 100 * 1024 * 1024;

	public Package() {
	}

	/**
	 * 构造函数
	 * 
	 * @param packType 包类型
	 * @param version 版本号
	 * @param data 包数据
	 */
	public Package(int packType, int version, byte[] data) {
		this.mPackType = packType;
		this.mVersion = version;
		this.mData = data;
	}

	/**
	 * 构造函数
	 * 
	 * @param buffer 包完整的字节数据<br/>
	 * <ol type="1">
	 * <li> 1个字节的包类型，参见 {@link #getPackType()}</li>
	 * <li> 1个字节的版本号，参见 {@link #getVersion()}</li>
	 * <li> 4个字节的包数据长度，低字节在前的小端序</li>
	 * <li> 2个保留字节</li>
	 * <li> 包数据</li>
	 * </ol>
	 */
	public Package(byte[] buffer) {
		// The header is 8 bytes: type, version, a 4-byte length and 2 reserved bytes.
		if ((buffer == null) || (buffer.length < 8)) {
			throw new IllegalArgumentException("buffer is invalid.");
		}
		// Java bytes are signed, so a type or version above 127 reads back negative.
		this.mPackType = buffer[0];
		this.mVersion = buffer[1];
		int len = NethospitalUtil.getReverseBytesInt(buffer, 2);
		// The length at offset 2 must not exceed the bytes after the header. Extra trailing bytes
		// are ignored.
		if (len > buffer.length - 8) {
			throw new IllegalArgumentException("buffer is invalid.");
		}
		// A zero, negative or over-limit length leaves mData null, so callers of getData must
		// handle null.
		if ((len > 0) && (len <= PACKAGE__SIEZE)) {
			this.mData = new byte[len];
			System.arraycopy(buffer, 8, this.mData, 0, len);
		}
	}

	/**
	 * 获取包类型
	 * 
	 * @return 包类型
	 */
	public int getPackType() {
		return mPackType;
	}

	/**
	 * 获取版本号
	 * 
	 * @return 版本号
	 */
	public int getVersion() {
		return mVersion;
	}

	/**
	 * 获取包数据
	 * 
	 * @return 包数据
	 */
	public byte[] getData() {
		return mData;
	}

	/**
	 * 生成包的完整字节数据<br/>
	 * <ol type="1">
	 * <li> 1个字节的包类型，参见 {@link #getPackType()}</li>
	 * <li> 1个字节的版本号，参见 {@link #getVersion()}</li>
	 * <li> 4个字节的包数据长度，低字节在前的小端序</li>
	 * <li> 2个保留字节</li>
	 * <li> 包数据</li>
	 * </ol>
	 * 
	 * @return 字节数据
	 */
	public byte[] toBytes() {
		int len = (mData == null) ? 0 : mData.length;

		// Example: an 8-byte payload gives a 16-byte buffer whose length field reads 08 00 00 00.
		ByteBuffer buffer = ByteBuffer.allocate(8 + len);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		// Type and version are cut to their low byte.
		buffer.put((byte) mPackType);
		buffer.put((byte) mVersion);
		buffer.putInt(len);
		buffer.put((byte) 0);
		buffer.put((byte) 0);
		if (len > 0) {
			buffer.put(mData);
		}

		return buffer.array();
	}

	
}
