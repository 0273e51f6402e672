/*
 * Single-method callback, with no arguments, for when an unzip has completed.
 */
package com.calvidor.zoneapp.interfaces;

/**
 * 解压回调接口
 */

public interface ZipFinishedCallback {

     void onZipFinished();
}
