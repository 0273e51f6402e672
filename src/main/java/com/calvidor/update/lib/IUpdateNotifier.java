/*
 * Callback through which update work reports a final status code and message.
 */
package com.calvidor.update.lib;

public interface IUpdateNotifier
{
    public void onComplete(int statusCode, String statusMsg);
}
