/*
 * Holds one public, non-final static string, so other code may reassign it.
 */
package com.calvidor.managementlib.config;

public class UserConstant {
    public static String access_token = "access_token";
}
