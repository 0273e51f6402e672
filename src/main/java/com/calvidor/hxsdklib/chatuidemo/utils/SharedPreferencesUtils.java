package com.calvidor.hxsdklib.chatuidemo.utils;

/**
 * 偏好设置读写：即 managementlib 的 SharedPreferencesUtils（put / get / remove），同一文件，
 * 在这里写入的 "IMAPI" 等由 managementlib 一方读出。
 */
public class SharedPreferencesUtils extends com.calvidor.managementlib.utils.SharedPreferencesUtils {
}
