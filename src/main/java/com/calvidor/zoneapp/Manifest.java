/*
 * Holds the custom permission name the app uses, as a string constant.
 */
package com.calvidor.zoneapp;

public final class Manifest {
  public static final class permission {
    public static final String zoneapp="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.calvidor.zoneapp";
  }
}
