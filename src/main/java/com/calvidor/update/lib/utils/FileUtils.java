/*
 * Checks a local file against an expected MD5 by hashing the whole file and comparing lowercase
 * hex strings.
 */
package com.calvidor.update.lib.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class FileUtils {



    /**
     * 检查本地文件的MD5是否与给定的MD5一致
     * @param fileName 文件路径
     * @param MD5 期望的MD5值
     * @return 一致返回true,反正返回false
     */
    public static boolean hasUpdateFile(String fileName,String MD5){
        File file=new File(fileName);
        String fileMD5=FileUtils.getMd5FromFile(file);
        // Compares with matching case, so the expected value must be lowercase hex to match.
        if(TextUtils.equals(fileMD5,MD5)){
            return true;
        }else{
            return false;
        }

    }

    /**
     * 计算文件的 MD5值，返回小写十六进制字符串，出错时返回null
     */
    public static String getMd5FromFile(File file) {
        MessageDigest digest = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // Maps the whole file read-only, so it is hashed in one update call without copying it
            // into a byte array.
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0,
                    file.length());
            digest = MessageDigest.getInstance("MD5");
            digest.update(byteBuffer);
            return byteArrayToHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when opening, mapping or hashing threw an exception.
        return null;
    }

    /**
     * 字节数组转成字符串
     */
    public static String byteArrayToHex(byte[] bytes) {
        StringBuffer sbf = new StringBuffer();
        for (byte tmp : bytes) {
            // Masking drops the sign, so byte -1 becomes 255 and prints as "ff" rather than a
            // negative value.
            int num = 0x0ff & tmp;//获取低八位有效值
            String hexStr = Integer.toHexString(num);//将整数转换为16进制表示的字符串
            // Pads single digits, so byte 10 gives "0a" and every byte takes two characters.
            if (hexStr.length() == 1) {
                //如果是一位的话,前面补0
                sbf.append("0");
            }
            sbf.append(hexStr);
        }
        return sbf.toString();
    }

}
