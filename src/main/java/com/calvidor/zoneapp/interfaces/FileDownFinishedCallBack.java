/*
 * Notifies a caller that a run of resource downloads and unzips finished or failed.
 */
package com.calvidor.zoneapp.interfaces;

public interface FileDownFinishedCallBack {
    void onFileDownFinished();
    void onFileDownFailed();
}
