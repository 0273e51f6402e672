/*
 * Base64 encoding and decoding through android.util.Base64 with NO_WRAP, so the encoded text has
 * no line breaks.
 */
package com.calvidor.managementlib.rsa;

import android.util.Base64;

/**
 * BASE64编码解码（不换行）
 */
public class Base64Utils {

    private Base64Utils() {
    }

    /**
     * 把字节数据编码为BASE64字符串
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * 把BASE64字符串解码为字节数据
     */
    public static byte[] decode(String base64) {
        // Malformed input makes Base64.decode throw IllegalArgumentException.
        return Base64.decode(base64, Base64.NO_WRAP);
    }
}
