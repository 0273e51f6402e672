package com.calvidor.zoneapp.utils;

import android.text.TextUtils;
import android.util.Log;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;

/**
 * 解压（zip4j）
 */
public class ZipUtils {

    private static final String TAG = "ZipUtils";

    /**
     * 把 zipFile 解压到 destDir
     *
     * @param zipFile   压缩文件
     * @param destDir   解压目录，不存在时创建
     * @param charset   文件名编码，空为默认
     * @param password  解压密码，空为无密码
     * @param deleteZip 解压成功后是否删除压缩文件
     * @throws ZipException 文件不是完整的压缩文件或解压失败
     */
    public static void unZip(File zipFile, String destDir, String charset, String password,
                             boolean deleteZip) throws ZipException {
        ZipFile zip = new ZipFile(zipFile);
        if (!TextUtils.isEmpty(charset)) {
            zip.setFileNameCharset(charset);
        }
        if (!zip.isValidZipFile()) {
            throw new ZipException("Not a valid zip file: " + zipFile);
        }
        File dest = new File(destDir);
        if (!dest.isDirectory() && !dest.mkdirs()) {
            throw new ZipException("Cannot create " + destDir);
        }
        if (zip.isEncrypted() && !TextUtils.isEmpty(password)) {
            zip.setPassword(password.toCharArray());
        }
        zip.extractAll(destDir);
        if (deleteZip) {
            zipFile.delete();
        }
    }

    /**
     * 在后台线程解压，参数同 unZip；不是有效的压缩文件时即抛出 ZipException，解压中的错误只记日志
     */
    public static void unZipByBackground(final File zipFile, final String destDir, final String charset,
                                         final String password, final boolean deleteZip) throws ZipException {
        if (!new ZipFile(zipFile).isValidZipFile()) {
            throw new ZipException("Not a valid zip file: " + zipFile);
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    unZip(zipFile, destDir, charset, password, deleteZip);
                } catch (ZipException e) {
                    Log.e(TAG, "解压失败: " + zipFile, e);
                }
            }
        }, TAG);
        thread.start();
    }
}
