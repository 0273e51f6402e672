/*
 * Stand-in for the maker's own com.android.szxys.common library (not served by any registry),
 * written from this project's callers. RPC payloads travel as "Java bytes": a 4-byte
 * little-endian length, then that many bytes (UTF-8 JSON for every call the app makes).
 */
package com.android.szxys.common.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class RequestTools {

    /** Frames a payload for the RPC service: little-endian length, then the bytes. */
    public static byte[] getRequestBytesForJava(byte[] data) {
        return ByteBuffer.allocate(4 + data.length).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(data.length).put(data).array();
    }

    /** The payload of a framed reply; null when the frame is shorter than it says. */
    public static byte[] getJavaBytes(byte[] frame) {
        if (frame == null || frame.length < 4) {
            return null;
        }
        int length = ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN).getInt();
        if (length < 0 || length > frame.length - 4) {
            return null;
        }
        return Arrays.copyOfRange(frame, 4, 4 + length);
    }
}
