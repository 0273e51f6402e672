package com.calvidor.zoneapp.utils;

import android.text.TextUtils;
import android.util.Log;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;

/**
 * zip 解压（zip4j）
 */
public class ZipUtils {

	private static final String TAG = "ZipUtils";

	/**
	 * 解压 zip 文件到 destDir（不存在时创建）
	 *
	 * @param zipFile   zip 文件
	 * @param destDir   解压目录
	 * @param charset   文件名编码，为空时用 zip 自带的编码
	 * @param password  密码，为空表示不加密
	 * @param deleteZip 解压成功后是否删除 zip 文件
	 * @throws ZipException 不是有效的 zip、加密的 zip 没有密码、或解压失败
	 */
	public static void unZip(File zipFile, String destDir, String charset, String password, boolean deleteZip)
			throws ZipException {
		ZipFile zip = open(zipFile, destDir, charset, password);
		zip.extractAll(destDir);
		if (deleteZip) {
			zipFile.delete();
		}
	}

	/**
	 * 在后台线程解压，参数同 unZip；zip 文件在调用时检查，不合格时抛出 ZipException，解压本身的错误只记日志
	 */
	public static void unZipByBackground(final File zipFile, final String destDir, String charset,
			String password, final boolean deleteZip) throws ZipException {
		final ZipFile zip = open(zipFile, destDir, charset, password);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					zip.extractAll(destDir);
					if (deleteZip) {
						zipFile.delete();
					}
				} catch (ZipException e) {
					Log.e(TAG, "解压失败: " + zipFile, e);
				}
			}
		}, TAG);
		thread.start();
	}

	private static ZipFile open(File zipFile, String destDir, String charset, String password)
			throws ZipException {
		ZipFile zip = new ZipFile(zipFile);
		if (!TextUtils.isEmpty(charset)) {
			zip.setFileNameCharset(charset);
		}
		if (!zip.isValidZipFile()) {
			throw new ZipException("不是有效的zip文件: " + zipFile);
		}
		if (zip.isEncrypted()) {
			if (TextUtils.isEmpty(password)) {
				throw new ZipException("zip文件已加密，缺少密码: " + zipFile);
			}
			zip.setPassword(password.toCharArray());
		}
		File dest = new File(destDir);
		if (!dest.isDirectory() && !dest.mkdirs()) {
			throw new ZipException("无法创建目录: " + destDir);
		}
		return zip;
	}
}
