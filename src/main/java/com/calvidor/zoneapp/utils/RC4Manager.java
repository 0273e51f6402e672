/*
 * Eagerly created singleton that passes passwords to the RC4 helper. Encryption and decryption
 * both use the same PSWKEY constant.
 */
package com.calvidor.zoneapp.utils;

import com.calvidor.managementlib.utils.RC4;

public class RC4Manager {

    private static final String PSWKEY = "YOUR_RC4_KEY";
    private static RC4Manager ourInstance = new RC4Manager();

    public static RC4Manager getInstance() {
        return ourInstance;
    }

    private RC4Manager() {
    }

    /**
     * 对密码进行加密
     */
    public String encryptToString(String passWord) {
        return RC4.encryptToString(passWord, PSWKEY);
    }

    /**
     * 对密码进行解密
     */
    public String decryptPassword(String passWord) {
        return RC4.decrypt(passWord, PSWKEY);
    }

}
