/*
 * Computes a file's MD5 digest as 32 lowercase hexadecimal characters. getMD5 streams the file
 * through MessageDigest and passes the 16-byte result to toMD5String.
 */
package com.calvidor.managementlib.utils;

import com.calvidor.managementlib.log.LogConsts;
import com.calvidor.managementlib.log.Logcat;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class MD5Util {
	private static final String TAG = LogConsts.TAG_PREFIX + "MD5Util";

	private static char hexidgits[] = { '0', '1', '2', '3', 
										'4', '5', '6', '7',
										'8', '9', 'a', 'b', 
										'c', 'd', 'e', 'f' };

	/**
	 * 获取文件的MD5码
	 * @param file
	 * @return MD5码
	 */
	public static String getMD5(File file) {
		// Stays empty when the file is missing, is not a regular file, or reading fails.
		String md5 = "";
		if (file != null && file.exists() && file.isFile()) {
			MessageDigest digest = null;
			FileInputStream in = null;
			byte buffer[] = new byte[2048];
			int len;
			byte[] b;

			try {
				digest = MessageDigest.getInstance("MD5");
				in = new FileInputStream(file);
				// Reads in 2048-byte chunks and digests only the len bytes actually read.
				while ((len = in.read(buffer)) != -1) {
					digest.update(buffer, 0, len);
				}
				b = digest.digest();
				md5 = toMD5String(b);
			} catch (Exception e) {
				Logcat.e(TAG, "Failed to get file's md5.", e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						Logcat.e(TAG, "", e);
					}
				}
			}
		}
		return md5;
	}

	/**
	 * 将byte型数据转换成MD5码
	 * @param b
	 * @return MD5码
	 */
	private static String toMD5String(byte[] b) {
		String md5 = null;
		char str[];
		// Returns null for input shorter than 16 bytes.
		if (b != null && b.length >= 16) {
			str = new char[32];
			for (int i = 0, k = 0; i < 16; i++) {
				byte byte0 = b[i];
				// The byte is sign-extended to int, so the mask after the shift is needed; byte -1
				// gives 15, which is 'f'.
				str[k++] = hexidgits[byte0 >>> 4 & 0xf];
				str[k++] = hexidgits[byte0 & 0xf];
			}
			md5 = new String(str);
		}
		return md5;
	}
}
