/*
 * Runs an authorization handshake over a TcpClient. sendAuthPackage calls connect, sends an
 * RC4-encrypted request wrapped in a type-1 Package and returns the raw reply. authenticate
 * decrypts that reply's data, compares it without regard to case against an expected string, and
 * records the outcome on the client. obtainAuthorization and circleAuthenticate repeat
 * authenticate, closing the client and pausing 500 ms after each failure. A client already marked
 * as authenticated returns true without any network traffic.
 */
package com.calvidor.update.lib.upgrade;

import com.calvidor.update.lib.consts.UpgradeConsts;
import com.calvidor.update.lib.log.Logcat;
import com.calvidor.update.lib.tcp.Package;
import com.calvidor.update.lib.tcp.RC4;
import com.calvidor.update.lib.tcp.TcpClient;

import java.util.Arrays;

/**
 * 授权认证
 * 
 */
public class Authenticate {
	private static final String TAG = "Authenticate";

	/**
	 * 获权
	 * 
	 * @param tcpClient
	 *            Tcp
	 * @param count
	 *            尝试授权的次数
	 * @return 是否授权成功
	 */
	public boolean obtainAuthorization(TcpClient tcpClient, int count) {
		boolean authSucceeded = false;
		
		// A do-while always makes at least one attempt: count 5 allows up to five attempts, and
		// count 0 still allows one because count drops to -1 before the loop test.
		do {			
			count--;

			authSucceeded = authenticate(tcpClient);
			if (authSucceeded) {
				Logcat.i(TAG, "授权是否成功：：" + String.valueOf(authSucceeded));
				return authSucceeded;
			}else{
				try {
					// Closes the failed connection so the next attempt's connect call starts from
					// a closed client.
					close(tcpClient);
					Thread.sleep(500);						
				} catch (InterruptedException e) {
					// An interrupt only cuts the pause short; the retry loop carries on.
					e.printStackTrace();
				}								
			}
			Logcat.i(TAG, "授权：：" + String.valueOf(authSucceeded));
		
		} while (!authSucceeded && count > 0);

		return authSucceeded;
	}

	public void circleAuthenticate(TcpClient client, boolean stopCheckingFlag) {
		if (null == client) {
			throw new NullPointerException(
					"circleAuthenticate, TcpClient is null.");
		} else {
			Logcat.d(TAG, "start to authenticate");
			// stopCheckingFlag is a value parameter, so it stays fixed for the whole call; when it
			// is false, the loop ends only on success or on interruption.
			while (!authenticate(client) && !stopCheckingFlag) {
				close(client);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					Logcat.i(TAG, e.getStackTrace().toString());
					// Restores the interrupt flag and gives up without having authenticated.
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}

	private boolean authenticate(TcpClient tcpClient) {
		boolean authSucceeded = false;

		if (null == tcpClient) {
			Logcat.w(TAG, "authenticate, TcpClient is null.");
		} else {
			// A cached success skips sending another authorization package.
			if (tcpClient.isAuthSucceeded()) {
				authSucceeded = true;
			} else {

				byte[] result = sendAuthPackage(tcpClient);
				if (null != result) {
					String tempAuth;
					try {
						Package respond = new Package(result);
						tempAuth = RC4.decrypt(respond.getData(),
								"<RESPOND_KEY>");
					} catch (Exception e) {
						Logcat.e(TAG, "Failed to parse respond data(auth): "
								+ Arrays.toString(result));
						// If the reply cannot be parsed or decrypted, the method returns false and
						// leaves the client's stored flag unchanged.
						return authSucceeded;
					}
					authSucceeded = "<AUTH_RESULT>"
							.equalsIgnoreCase(tempAuth);
					// Stores failure as well as success, so only a true result short-circuits
					// later calls.
					tcpClient.setAuthSucceeded(authSucceeded);
				}
			}
		}

		return authSucceeded;
	}

	private byte[] sendAuthPackage(TcpClient tcpClient) {
		byte[] result = null;
		if (null == tcpClient) {
			Logcat.w(TAG, "sendAuthPackage, TcpClient is null.");
		} else {

			byte[] encryptData;
			try {
				encryptData = RC4.encryptToByte("<AUTH_DATA>",
						"<AUTH_KEY>");
			} catch (Exception e) {
				Logcat.i(TAG, e.getStackTrace().toString());
				return null;
			}
			// A failed connect is not fatal: after closing and pausing, the method still sends,
			// and a failed send leaves result null.
			if (!tcpClient.connect(false)) {
				Logcat.d(TAG, "Failed to connect. circle");
				close(tcpClient);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					Logcat.i(TAG, e.getStackTrace().toString());
					Thread.currentThread().interrupt();
				}
			}

			Package pack = new Package(1,
					UpgradeConsts.PROTOCOL_VERSION_VALUE, encryptData);

			if (!tcpClient.send(pack.toBytes())) {
				Logcat.d(TAG, "Failed to send auth data.");
			} else {
				result = tcpClient.receive();
				// An empty reply is treated the same as no reply.
				if (null == result || result.length < 1) {
					Logcat.d(TAG, "Failed to receive auth result.");
					result = null;
				}
			}
		}

		return result;
	}

	private void close(TcpClient tcpClient) {
		if (null != tcpClient) {
			tcpClient.close();
		}
	}
}
