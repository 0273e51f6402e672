package com.calvidor.zoneapp;

public final class BuildConfig {
    public final static boolean DEBUG = false;
    public final static String APPLICATION_ID = "com.calvidor.zoneapp";
    public final static String BUILD_TYPE = "release";
    public final static String FLAVOR = "CALVIDOR";
    public final static int VERSION_CODE = 1001;
    public final static String VERSION_NAME = "v1.0.0.1";
}
