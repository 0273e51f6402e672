package com.calvidor.managementlib.upgrade.tcp;

import com.calvidor.managementlib.log.LogConsts;
import com.calvidor.managementlib.log.Logcat;
import com.calvidor.managementlib.tcp.ITcpCallback;
import com.calvidor.managementlib.utils.NethospitalUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Implements of a TCP client, supports both block and non-block and two way communication. The block mode means that is can read
 * data until the connection is closed, it is useful when you don't know how long length is.<br />
 * 
 */
public class UpgradeTcpClient {

    private static final String TAG = LogConsts.TAG_PREFIX + "TcpClient";

    /**
     * Default socket timeout, in millisecond.
     */
    private static final int DEFAULT_TIMEOUT = 60 * 1000;

    /**
     * The length to read socket buffer.
     */
    private static final int DEFAULT_SIZE = 1024;

    /** The start index of the length in the byte array. */
    private int mLenStartIndex = 0;

    /** The mode of reading socket buffer, true is block. */
    private boolean mIsBlock = false;

    /**
     * The receive thread reads this without the lock, so it must stay volatile for close() to stop
     * that loop.
     */
    private volatile boolean mRunning = false;

    private String mAddress;

    private int mPort;

    private int mTimeout;

    private int mSize;

    private ITcpCallback mTcpCallback;

    private Socket mSocket = null;

    private InputStream mInputStream = null;

    private OutputStream mOutputStream = null;

    private Thread mReceivedThread = null;

    private volatile boolean mAuthSucceeded = false;

    /** Set when the server has ended the stream, so the receive loop stops reading. */
    private volatile boolean mStreamEnded = false;

    /**
     * Specify the address, port and data reading mode.<br />
     * 
     * @param ipAddr
     * @param port
     * @param isBlock
     * @param readSize
     *            - The length to read socket buffer.<br />
     *            0 < size <= 5 * 1024
     * @param lenStartIndex
     *            - When the length of data in the byte array is follows, this parameter is valid.<br />
     *            0 <= position <= data array's length - 4
     * @param callback
     *            - If this callback is not null, the received data will notify to the callback. Otherwise, you can use "receive()"
     *            to receive data.
     */
    public UpgradeTcpClient(String ipAddr, int port, boolean isBlock, int readSize,
            int lenStartIndex, ITcpCallback callback) {
        mAddress = ipAddr;
        mPort = port;
        mTcpCallback = callback;

        mIsBlock = isBlock;

        // Out-of-range sizes fall back instead of failing: 0 or 8000 become 1024, while 2048 stays
        // 2048.
        mSize = (readSize <= 0 || readSize > 5 * 1024) ? DEFAULT_SIZE : readSize;

        // Only the lower bound is enforced here.
        mLenStartIndex = lenStartIndex < 0 ? 0 : lenStartIndex;

        // Applies to every read. A read idle for 60 seconds throws a timeout, which the receive
        // loop reports through onError and then retries.
        mTimeout = DEFAULT_TIMEOUT;
    }

    /**
     * The socket reading mode is non-block. The given read socket buffer length will be used.
     * 
     * @param ipAddr
     * @param port
     * @param readSize
     *            - The length to read socket buffer.
     * @param lenStartIndex
     *            - When the length of data in the byte array is follows, this parameter is valid.<br />
     *            0 <= position <= data array's length - 4
     */
    public UpgradeTcpClient(String ipAddr, int port, int readSize, int lenStartIndex) {
        this(ipAddr, port, false, readSize, lenStartIndex, null);
    }

    /**
     * The socket reading mode is non-block. The default read socket buffer lengh of DEFAULT_SIZE will be used.
     * 
     * @param ipAddr
     * @param port
     * @param lenStartIndex
     *            - When the length of data in the byte array is follows, this parameter is valid.<br />
     *            0 <= position <= data array's length - 4
     */
    public UpgradeTcpClient(String ipAddr, int port, int lenStartIndex) {
        this(ipAddr, port, false, DEFAULT_SIZE, lenStartIndex, null);
    }

    /**
     * The default read socket buffer lengh of DEFAULT_SIZE will be used.<br />
     * 
     * @param ipAddr
     * @param port
     * @param isBlock
     * @param lenStartIndex
     *            - When the length of data in the byte array is follows, this parameter is valid.<br />
     *            0 <= position <= data array's length - 4
     * @param callback
     *            - If this callback is not null, the received data will notify to the callback. Otherwise, you can use "receive()"
     *            to receive data.
     */
    public UpgradeTcpClient(String ipAddr, int port, boolean isBlock, int lenStartIndex, ITcpCallback callback) {
        this(ipAddr, port, isBlock, DEFAULT_SIZE, lenStartIndex, callback);
    }

    public boolean isAuthSucceeded() {
        return mAuthSucceeded;
    }

    public void setAuthSucceeded(boolean succeeded) {
        mAuthSucceeded = succeeded;
    }

    public void setTcpCallback(ITcpCallback callback) {
        mTcpCallback = callback;
    }

    /**
     * Connect to the server and start receive data.
     * 
     * @param startRcvThread
     *            - true or false, True is to start receive thread.
     * @return True or false.
     */
    public boolean connect(boolean startRcvThread) {
        synchronized (UpgradeTcpClient.this) {
            if (mRunning) {
                Logcat.w(TAG, "Already connected.");
                return true;
            }

            // Set before the socket opens and cleared again if opening fails, so a later connect
            // can try again.
            mRunning = true;
            mStreamEnded = false;
            boolean ret = true;
            try {
                mSocket = new Socket(mAddress, mPort);
                mSocket.setSoTimeout(mTimeout);
                mInputStream = mSocket.getInputStream();
                mOutputStream = mSocket.getOutputStream();
                if (startRcvThread) {
                    // The thread loops until close() clears mRunning or the server ends the
                    // stream; read errors are reported but do not end it.
                    mReceivedThread = new Thread("TcpClient Receive Thread") {
                        public void run() {
                            receiveInner();
                        };
                    };
                    mReceivedThread.start();
                }

            } catch (Exception e) {
                Logcat.e(TAG, "Failed to connect. Address:" + mAddress + ", Port:" + mPort, e);
                mRunning = false;
                ret = false;
            }
            return ret;
        }
    }

    /**
     * Send the data to the server.
     * 
     * @param data
     * @param callback
     *            - The callback is used to receive message only once.
     * @return
     */
    public boolean send(byte[] data, ITcpCallback callback) {
        if (data == null) {
            throw new NullPointerException("data is null.");
        }

        // Replaces the shared callback, so it also receives everything that arrives afterwards,
        // not just the reply to this send.
        mTcpCallback = callback;
        return sendInner(data);
    }

    /**
     * Send the data to the server.
     * 
     * @param data
     * @return
     */
    public boolean send(byte[] data) {
        if (data == null) {
            throw new NullPointerException("data is null.");
        }

        return sendInner(data);
    }

    /**
     * Receive an available data, NULL is returned on failure.
     * 
     * @return Received data.
     */
    public byte[] receive() {
        byte[] data = null;

        try {
            // Reads the same stream as the receive thread, so calling this while that thread runs
            // splits one stream between two readers.
            data = readBuffer();

        } catch (Exception e) {
            Logcat.e(TAG, "Failed to receive data.", e);
        }

        return data;
    }

    /**
     * Close socket, connection will disconnect.
     */
    public void close() {
        // Uses the same lock as connect, so the two cannot interleave.
        synchronized (UpgradeTcpClient.this) {
            mRunning = false;
            // A reconnected client has to authenticate again.
            mAuthSucceeded = false;

            // The callback is cleared before the socket is closed, so the exception the close
            // raises in a blocked read is not reported as an error.
            mTcpCallback = null;

            if (mInputStream != null) {
                try {
                    mInputStream.close();
                } catch (Exception e) {

                }
                mInputStream = null;
            }

            if (mOutputStream != null) {
                try {
                    mOutputStream.close();
                } catch (Exception e) {

                }
                mOutputStream = null;
            }

            if (mSocket != null) {
                try {
                    mSocket.close();
                } catch (Exception e) {
                    // Ignore
                }
                mSocket = null;
            }

            if (mReceivedThread != null) {
                // Interrupting does not wake a blocked socket read; closing the socket above is
                // what does that.
                mReceivedThread.interrupt();
                mReceivedThread = null;
            }
        }
    }

    /**
     * Internal send method, notify when failure.
     * 
     * @param data
     * @return
     */
    private boolean sendInner(byte[] data) {
        try {
            // Send.
            if (mOutputStream != null && mSocket != null && !mSocket.isOutputShutdown()) {
                mOutputStream.write(data);
                mOutputStream.flush();
                return true;
            }

        } catch (Exception e) {
            Logcat.e(TAG, "Failed to send. Address:" + mAddress + ", Port:" + mPort, e);
            // Read once into a local because close() may clear the field from another thread
            // between the null check and the call.
            ITcpCallback tmpCallback = mTcpCallback;
            if (tmpCallback != null) {
                tmpCallback.onError(e);
            }
        }

        return false;
    }

    private void receiveInner() {
        while (mRunning && !mStreamEnded) {
            try {
                // Read data from the server.
                if (mIsBlock) {
                    blockProcess();

                } else {
                    nonBlockProcess();
                }

            } catch (Exception e) {
                Logcat.e(TAG, "Failed to receive data. Address:" + mAddress + ", Port:" + mPort, e);
                ITcpCallback tmpCallback = mTcpCallback;
                if (tmpCallback != null) {
                    tmpCallback.onError(e);
                }
            }
        }
    }

    private void blockProcess() throws IOException {
        byte[] temp = new byte[mSize];
        byte[] tmp = null;

        int length = -1;
        // Each chunk is copied because temp is reused by the next read. Chunks go out with false,
        // and the end of the stream is signalled once by (null, true).
        while ((length = mInputStream.read(temp)) != -1) {
            tmp = new byte[length];
            System.arraycopy(temp, 0, tmp, 0, length);
            ITcpCallback tmpCallback = mTcpCallback;
            if (tmpCallback != null) {
                tmpCallback.onReceived(tmp, false);
            }
        }
        mStreamEnded = true;
        Logcat.i(TAG, "blockProcess: received data.");
        ITcpCallback tmpCallback = mTcpCallback;
        if (tmpCallback != null) {
            tmpCallback.onReceived(null, true);
        }
    }

    private void nonBlockProcess() throws IOException {
        // Null when the frame head is rejected or the stream ends first; it is delivered as is.
        byte[] rawData = readBuffer();

        Logcat.i(TAG, "nonBlockProcess: received data, length: "
                + (rawData == null ? 0 : rawData.length));
        ITcpCallback tmpCallback = mTcpCallback;
        if (tmpCallback != null) {
            tmpCallback.onReceived(rawData, true);
        }
    }

    /**
     * Read the buffer from the socket, NULL is returned if no extra pack to receive.
     * 
     * @return Received data.
     * @throws IOException
     */
    private byte[] readBuffer() throws IOException {
        // The frame length comes from the whole 8-byte head, read first; its length field at
        // mLenStartIndex gives alen, the count of data bytes after the head. No read goes past
        // the end of the frame.
        byte[] buffer = new byte[mSize];
        int length = -1;
        int total = 0;
        int alen = 0;
        int need = 8;
        boolean headRead = false;
        byte[] rawData = null;

        // Each pack has an 8-byte head in addition to the data length it announces.
        while ((length = mInputStream.read(buffer, 0, Math.min(need - total, mSize))) != -1) {
            if (total == 0) {
                total = length;
                rawData = new byte[total];
                System.arraycopy(buffer, 0, rawData, 0, total);

            } else {
                byte[] tmp = rawData;
                // The array grows by copying on each further read.
                rawData = new byte[total + length];
                System.arraycopy(tmp, 0, rawData, 0, total);
                System.arraycopy(buffer, 0, rawData, total, length);
                total = total + length;
            }

            if (!headRead && total == 8) {
                alen = NethospitalUtil.getReverseBytesInt(rawData, mLenStartIndex);
                if (alen < 0) {
                    return null;
                }
                need = alen + 8;
                headRead = true;
            }

            // The extra pack is received.
            if (headRead && total == alen + 8) {
                return rawData;
            }
        }

        mStreamEnded = true;
        return rawData;
    }
}
