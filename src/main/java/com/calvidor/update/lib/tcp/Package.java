/*
 * Holds one protocol frame and converts it to and from bytes. The 8-byte header is a type byte, a
 * version byte, a 4-byte payload length at offset 2 and two zero bytes, followed by the payload;
 * toBytes writes the length little-endian, and the byte-array constructor reads it back with
 * ConversionTypeUtils.
 */
package com.calvidor.update.lib.tcp;

import com.calvidor.update.lib.utils.ConversionTypeUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Package {

    private int mPackType;

    private int mVersion;

    private byte[] mData;

    public Package() {
    }
    
    public Package(int packType, int version, byte[] data) {
        mPackType = packType;
        mVersion = version;
        mData = data;
    }

    public Package(byte[] buffer) {
        if (buffer == null || buffer.length < 8) {
            throw new IllegalArgumentException("buffer is invalid.");
        }

        mPackType = buffer[0];
        mVersion = buffer[1];
        int len = ConversionTypeUtils.getReverseBytesInt(buffer, 2);
        // Rejects a length larger than the bytes after the header; extra trailing bytes are
        // ignored, and a length of 0 or less leaves the data null.
        if (len > buffer.length - 8) {
            throw new IllegalArgumentException("buffer is invalid.");
        }
        if (len > 0) {
            mData = new byte[len];
            System.arraycopy(buffer, 8, mData, 0, len);
        }
    }

    public int getPackType() {
        return mPackType;
    }
    

    public int getVersion() {
        return mVersion;
    }
    
    public byte[] getData() {
        return mData;
    }

    public byte[] toBytes() {
        int len = mData == null ? 0 : mData.length;
        ByteBuffer buffer = ByteBuffer.allocate(8 + len);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put((byte)mPackType);
        buffer.put((byte)mVersion);
        buffer.putInt(len);
        buffer.put((byte)0);
        buffer.put((byte)0);

        if (len > 0) {
            buffer.put(mData);
        }

        return buffer.array();
    }
}
