/*
 * Removes one fixed XML declaration from a response string and returns an empty string for null
 * input.
 */
package com.calvidor.managementlib.upgrade;

public class UpgradeTcpUtil {

    // 去掉响应中的 XML 声明头
    public static String getPackageXml(String responseStr) {
        if (responseStr == null) {
            return "";
        }
        return responseStr.replace("<?xml version='1.0' encoding='UTF-8' ?>", "");
    }
}
