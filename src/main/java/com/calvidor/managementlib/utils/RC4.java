package com.calvidor.managementlib.utils;

import java.nio.charset.Charset;

/**
 * RC4 流加密（密钥调度 KSA + 伪随机生成 PRGA，与明文逐字节异或）。加密与解密是同一运算。
 * 字符串与字节之间一律按 UTF-8 转换。
 */
public class RC4 {
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private static char hexdigits[] = { '0', '1', '2', '3',
										'4', '5', '6', '7',
										'8', '9', 'a', 'b',
										'c', 'd', 'e', 'f' };

	/**
	 * 加密字符串
	 * @param data 明文
	 * @param key 密钥
	 * @return 密文的小写十六进制串
	 */
	public static String encryptToString(String data, String key) {
		byte[] b = encryptToByte(data, key);
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (byte v : b) {
			sb.append(hexdigits[(v >> 4) & 0x0f]).append(hexdigits[v & 0x0f]);
		}
		return sb.toString();
	}

	/**
	 * 加密字符串
	 * @param data 明文
	 * @param key 密钥
	 * @return 密文字节
	 */
	public static byte[] encryptToByte(String data, String key) {
		return rc4(data.getBytes(UTF_8), key);
	}

	/**
	 * 解密 encryptToString 得到的十六进制串
	 * @param data 密文的十六进制串
	 * @param key 密钥
	 * @return 明文
	 */
	public static String decrypt(String data, String key) {
		byte[] b = new byte[data.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(data.substring(i * 2, i * 2 + 2), 16);
		}
		return decrypt(b, key);
	}

	/**
	 * 解密字节
	 * @param data 密文字节
	 * @param key 密钥
	 * @return 明文
	 */
	public static String decrypt(byte[] data, String key) {
		return new String(rc4(data, key), UTF_8);
	}

	private static byte[] rc4(byte[] data, String key) {
		byte[] k = key.getBytes(UTF_8);
		int[] s = new int[256];
		for (int i = 0; i < 256; i++) {
			s[i] = i;
		}
		// KSA
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + s[i] + (k[i % k.length] & 0xff)) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
		}
		// PRGA
		byte[] out = new byte[data.length];
		for (int n = 0, i = 0, j = 0; n < data.length; n++) {
			i = (i + 1) & 0xff;
			j = (j + s[i]) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
			out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
		}
		return out;
	}
}
