package com.calvidor.update.lib.tcp;

/**
 * 认证包使用的 RC4，与 managementlib 的实现相同（encryptToByte / decrypt）。
 */
public class RC4 extends com.calvidor.managementlib.utils.RC4 {
}
