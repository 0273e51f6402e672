/*
 * Encrypts bytes with the fixed public key from RSAKey using RSA with PKCS#1 v1.5 padding,
 * optionally Base64-encoding the result. Short input is encrypted as one block. The split path
 * cuts longer input into chunks of at most DEFAULT_BUFFERSIZE bytes, encrypts each through the
 * single-block method and joins the ciphertexts with the DEFAULT_SPLIT marker. Failures are
 * printed and reported as null rather than thrown.
 */
package com.calvidor.managementlib.rsa;

import android.annotation.SuppressLint;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

/**
 * <p>
 * RSA加密
 */
public final class RSAEncryptUtils
{
    /**
     * 加密算法
     */
    private static final String RSA = "RSA";
    /**
     * 填充方式
     */
    private static final String ECB_PKCS1_PADDING = "RSA/ECB/PKCS1Padding";

    /**
     * 1024bit-128byte,2048bit-256byte（RSAKey 为 1024 位）
     */
    private static final int DEFAULT_KEY_SIZE = 1024;
    /**
     * 默认分段加密的字节大小：1024 位密钥为 117（2048 位时为 245）
     */
    private static final int DEFAULT_BUFFERSIZE = 117;

    /*
     * 默认分隔符
     */
    private static final byte[] DEFAULT_SPLIT = "#PART#".getBytes();

    /**
     * 公钥加密,BASE64编码
     * @param data 需要加密的字节数据
     * @return String
     */
    public static String encryptByPublicKey2Base64(byte[] data)
    {
        String encodedData = "";
        // Null input yields the empty string without any encryption.
        if (data != null)
        {
            encodedData = Base64Utils.encode(encryptByPublicKey(data));
        }

        return encodedData;
    }

    /**
     * 公钥加密
     * @param data 需要加密的字节数据
     * @return byte[]，失败时为null
     */
    @SuppressLint("GetInstance")
    public static byte[] encryptByPublicKey(byte[] data)
    {
        byte[] encryptedData = null;
        // The key is decoded and parsed again on every call; nothing is cached between calls.
        String strPublicKey = RSAKey.PUBLIC_KEY;

        try
        {
            PublicKey publicKey = loadPublicKey(strPublicKey);
            Cipher cipher = Cipher.getInstance(ECB_PKCS1_PADDING);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // doFinal throws when data exceeds the padding limit (modulus bytes minus 11), and any
            // exception here leaves the result null.
            encryptedData = cipher.doFinal(data);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return encryptedData;
    }

    /**
     * 公钥分段加密 BASE64编码
     * @param data 需要加密的字节数据
     * @return String
     */
    public static String encryptByPublicKeyForSpilt2Base64(byte[] data)
    {
        String encodedData = "";
        if (data != null)
        {
            encodedData = Base64Utils.encode(encryptByPublicKeyForSpilt(data));
        }

        return encodedData;
    }

    /*
     * 公钥分段加密
     * */
    public static byte[] encryptByPublicKeyForSpilt(byte[] data)
    {
        byte[] encryptedData = null;
        try
        {
            // 超过DEFAULT_BUFFERSIZE字节时采用分段加密，各段之间以DEFAULT_SPLIT分隔
            int datalen = data.length;
            // Input of 117 bytes or less is not split and carries no marker, so the output equals
            // encryptByPublicKey's.
            if (datalen <= DEFAULT_BUFFERSIZE)
            {
                encryptedData = encryptByPublicKey(data);
            }
            else
            {
                List<Byte> allBytes = new ArrayList<Byte>(1024 * 2);
                int bufIndex = 0;
                int subDataLoop = 0;
                byte[] buf = new byte[DEFAULT_BUFFERSIZE];
                for (int i = 0; i < datalen; i++)
                {
                    buf[bufIndex] = data[i];
                    // A chunk closes when it is full or at the last byte; e.g. 300 bytes give
                    // chunks of 117, 117 and 66, output as enc(117) #PART# enc(117) #PART#
                    // enc(66).
                    if (++bufIndex == DEFAULT_BUFFERSIZE || i == datalen - 1)
                    {
                        subDataLoop++;
                        // The marker goes before every chunk except the first, so it only ever
                        // sits between ciphertexts.
                        if (subDataLoop != 1)
                        {
                            for (byte b : DEFAULT_SPLIT)
                            {
                                allBytes.add(b);//追加分隔字节
                            }
                        }
                        // A null from a failed chunk makes the following loop throw, and the outer
                        // catch then returns null for the whole input.
                        byte[] encryptBytes = encryptByPublicKey(buf);
                        for (byte b : encryptBytes)
                        {
                            allBytes.add(b);//加入数据字节
                        }
                        bufIndex = 0;
                        if (i == datalen - 1)
                        {
                            buf = null;
                        }
                        else
                        {
                            //分配下一段的缓存大小
                            buf = new byte[Math.min(DEFAULT_BUFFERSIZE, datalen - i - 1)];
                        }
                    }
                }

                encryptedData = new byte[allBytes.size()];
                int i = 0;
                for (Byte b : allBytes)
                {
                    encryptedData[i++] = b.byteValue();
                }
            }
        }
        catch (Exception e)
        {
            // Any failure here, including null data reaching data.length, returns null.
            e.printStackTrace();
        }

        return encryptedData;
    }

    /**
     * 加载公钥
     * @param publicKeyStr 公钥数据字符串
     * @throws Exception 加载公钥时产生的异常
     */
    private static PublicKey loadPublicKey(String publicKeyStr) throws Exception
    {
        try
        {
            // The string must be Base64 text of an X.509 SubjectPublicKeyInfo structure, as
            // X509EncodedKeySpec expects.
            byte[] buffer = Base64Utils.decode(publicKeyStr);
            KeyFactory keyFactory = KeyFactory.getInstance(RSA);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);

            // Exceptions other than the three caught below, such as ones from decoding, propagate
            // unchanged.
            return keyFactory.generatePublic(keySpec);
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new Exception("无此算法");
        }
        catch (InvalidKeySpecException e)
        {
            throw new Exception("公钥非法");
        }
        catch (NullPointerException e)
        {
            throw new Exception("公钥数据为空");
        }
    }
}
