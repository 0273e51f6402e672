/*
 * Receives frames or chunks, and errors, from a TcpClient.
 */
package com.calvidor.update.lib.tcp;

public interface ITcpCallback {
	public void onReceived(byte[] data, boolean isRecvComplete);
	public void onError(Exception e);
}
