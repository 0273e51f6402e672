/*
 * Wraps one TCP socket for sending byte arrays and reading frames made of an 8-byte header plus a
 * payload whose length the header holds. connect opens the socket with a 20-second read timeout
 * and can start a thread looping in receiveInner, which hands the current ITcpCallback either raw
 * chunks (block mode) or one whole frame at a time (non-block mode); without that thread, callers
 * read frames themselves with receive. mRunning and mTcpCallback are shared with the receive
 * thread, and close stops both sides. The auth flag is only stored here for callers.
 */
package com.calvidor.update.lib.tcp;

import com.calvidor.update.lib.log.Logcat;
import com.calvidor.update.lib.utils.ConversionTypeUtils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * The TcpClient utility class.
 * 
 */
public class TcpClient {
    private static final String TAG = "TcpClient";

    private static final int DEFAULT_SIZE = 1024;
    /**
     * Defaults: a 1024-byte read chunk and a 20,000 ms socket read timeout.
     */
    private static final int DEFAULT_TIMEOUT = 20 * 1000;

    /**
     * Offset inside the 8-byte header where readBuffer finds the payload length.
     */
    private int mLenStartIndex = 0;
    private boolean mIsBlock = false;
    /**
     * volatile because the receive thread polls it while connect and close set it from other
     * threads.
     */
    private volatile boolean mRunning = false;

    private Socket mSocket = null;
    private InputStream mInputStream = null;
    private OutputStream mOutputStream = null;
    private Thread mReceivedThread = null;
    
    /**
     * Set by callers and cleared by close; volatile so other threads see the latest value.
     */
    private volatile boolean mAuthSucceeded = false;

    private String mAddress;
    private int mPort;
    private int mSize;
    private int mTimeout;
    private ITcpCallback mTcpCallback;


    /**
     * @param address
     *            Remote address.
     * @param port
     *            Remote port.
     * @param isBlock
     *            Whether a blocking mode.
     * @param size
     *            Buffer size.
     * @param lenStartIndex
     *            The received data length's start index.
     * @param tcpCallback
     *            The ITcpCallback.
     */
    public TcpClient(String address, int port, boolean isBlock, int size,
            int lenStartIndex, ITcpCallback tcpCallback) {
        mAddress = address;
        mPort = port;
        mTcpCallback = tcpCallback;
        mIsBlock = isBlock;
        // Sizes outside 1 to 5120 fall back to 1024, so 0 or 8192 both give 1024; a negative
        // length offset becomes 0.
        mSize = (size <= 0 || size > 1024 * 5) ? DEFAULT_SIZE : size;
        mLenStartIndex = (lenStartIndex < 0) ? 0 : lenStartIndex;
        mTimeout = DEFAULT_TIMEOUT;
    }

    /**
     * @param address
     *            Remote address.
     * @param port
     *            Remote port.
     * @param lenStartIndex
     *            The received data length's start index.
     */
    public TcpClient(String address, int port, int lenStartIndex) {
        // No callback: send errors are only logged until setTcpCallback or send(data, callback)
        // supplies one.
        this(address, port, false, DEFAULT_SIZE, lenStartIndex, null);
    }
    
    /**
     * 接收字节数使用指定的size
     */
    public TcpClient(String address, int port, int size, int lenStartIndex) {
        this(address, port, false, size, lenStartIndex, null);
    }

    /**
     * @param address
     *            Remote address.
     * @param port
     *            Remote port.
     * @param isBlock
     *            Whether a blocking mode.
     * @param lenStartIndex
     *            The received data length's start index.
     * @param tcpCallback
     *            The ITcpCallback.
     */
    public TcpClient(String address, int port, boolean isBlock,
            int lenStartIndex, ITcpCallback tcpCallback) {
        this(address, port, isBlock, DEFAULT_SIZE, lenStartIndex, tcpCallback);
    }

    public boolean isAuthSucceeded() {
        return mAuthSucceeded;
    }
    
    public void setAuthSucceeded(boolean authSucceeded) {
        mAuthSucceeded = authSucceeded;
    }
    
    public void setTcpCallback(ITcpCallback tcpCallback) {
        mTcpCallback = tcpCallback;
    }
    
    /**
     * Connect to the remote server.
     * 
     * @return If result returns true, then connection success.
     */
    public boolean connect(boolean isStartRcvThread) {
        synchronized (this) {
            // Returns true without reconnecting if already running. mRunning is set before the
            // receive thread starts, because that thread's loop ends as soon as it sees the flag
            // false.
            if (mRunning) {
                Logcat.w(TAG, "Already connected.");
                return true;
            }

            mRunning = true;
            try {
                // Create a socket.
                mSocket = new Socket(mAddress, mPort);
                // Each read throws SocketTimeoutException after 20 s without data; receiveInner
                // reports it and keeps looping, since only EOFException stops that loop.
                mSocket.setSoTimeout(mTimeout);
                mInputStream = mSocket.getInputStream();
                mOutputStream = mSocket.getOutputStream();
                if (isStartRcvThread) {
                    // Start a received thread.
                    mReceivedThread = new Thread("TcpClient Receive Thread") {
                        public void run() {
                            receiveInner();
                        }
                    };
                    mReceivedThread.start();
                }
            } catch (Exception e) {
                Logcat.e(TAG, "Failed to connect. Address:" + mAddress
                        + ", Port:" + mPort);
                // Undoes the partial setup so mRunning is false and the socket fields are null
                // again for a later connect.
                mRunning = false;
                if (mSocket != null) {
                    try {
                        mSocket.close();
                    } catch (Exception ignored) {
                    }
                    mSocket = null;
                }
                mInputStream = null;
                mOutputStream = null;
                return false;
            }
        }

        return true;
    }

    /**
     * Send data, used for blocking mode.
     * 
     * @param data
     *            Sending data.
     * @return If result is true, then send success.
     */
    public boolean send(byte[] data) {
        if (data == null) {
            throw new NullPointerException("data is null.");
        }

        return sendInner(data);
    }

    /**
     * Send data, used for non blocking mode.
     * 
     * @param data
     *            Sending data.
     * @param callback
     *            The ITcpCallback for the received data.
     * @return If result is true, then send success.
     */
    public boolean send(byte[] data, ITcpCallback callback) {
        if (data == null) {
            throw new NullPointerException("data is null.");
        }

        // Replaces the client-wide callback, so it also gets later frames and errors from the
        // receive thread, not just this send's reply.
        mTcpCallback = callback;
        return sendInner(data);
    }

    /**
     * 负责下传网络请求的响应
     * @return 接收到的数据，失败时为null
     */
    public byte[] receive() {
        byte[] recvData;
        try {
            // Reads one frame on the caller's thread. Null comes back for a negative length, a
            // timeout, end of stream or any other failure, so null alone does not tell which one
            // happened.
            recvData =  readBuffer();
        } catch (Exception e) {
            Logcat.e(TAG, "Failed to receive data.");
            recvData = null;
        }
        return recvData;
    }

    /**
     * Close the socket.
     */
    public void close() {
        synchronized (this) {
            // The callback is cleared before the streams close, so the exception the blocked
            // receive thread gets from the closed socket is not reported; with mRunning false its
            // loop then ends. interrupt alone does not unblock a socket read.
            mRunning = false;
            mAuthSucceeded = false;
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
                }
                mSocket = null;
            }

            if (mReceivedThread != null) {
                mReceivedThread.interrupt();
                mReceivedThread = null;
            }
        }
    }

    private boolean sendInner(byte[] data) {
        try {
            // Returns false without calling the callback when not connected or when output is shut
            // down; only a write or flush exception reaches onError.
            if (mOutputStream != null && mSocket != null
                    && !mSocket.isOutputShutdown()) {
                mOutputStream.write(data);
                mOutputStream.flush();
                return true;
            }
        } catch (Exception e) {
            Logcat.e(TAG, "Failed to send. Address:" + mAddress + ", Port:"
                    + mPort);
            // Copied to a local because close may null the field from another thread between the
            // check and the call.
            ITcpCallback tmpCallback = mTcpCallback;
            if (tmpCallback != null) {
                tmpCallback.onError(e);
            }
        }

        return false;
    }

    private void receiveInner() {
        // Each pass handles one frame in non-block mode or the whole stream in block mode.
        // Exceptions other than EOFException, such as read timeouts, are reported and the loop
        // tries again.
        while (mRunning) {
            try {
                if (mIsBlock) {
                    blockProcess();
                } else {
                    nonBlockProcess();
                }
            } catch (Exception e) {
                Logcat.e(TAG, "Failed to receive data. Address:" + mAddress
                        + ", Port:" + mPort);
                if (e instanceof EOFException) {
                    mRunning = false;
                }
                ITcpCallback callback = mTcpCallback;
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }
    }

    /**
     * used for the blocking mode.
     * 
     * @throws IOException
     */
    private void blockProcess() throws IOException {
        // Passes each chunk through as it is read, with isRecvComplete false, and never splits or
        // joins frames; at end of stream it stops the loop and sends a final null with
        // isRecvComplete true.
        byte[] buffBytes = new byte[mSize];
        int receivedLen = 0;
        while ((receivedLen = mInputStream.read(buffBytes)) != -1) {
            byte[] destBuffs = new byte[receivedLen];
            System.arraycopy(buffBytes, 0, destBuffs, 0, receivedLen);

            ITcpCallback callback = mTcpCallback;
            if (callback != null) {
                callback.onReceived(destBuffs, false);
            }
        }

        Logcat.i(TAG, "blockProcess: received data.");
        mRunning = false;
        ITcpCallback callback = mTcpCallback;
        if (callback != null) {
            callback.onReceived(null, true);
        }
    }

    /**
     * used for the non blocking mode.
     * 
     * @throws IOException
     */
    private void nonBlockProcess() throws IOException {
        // totalBytes is null when the header holds a negative length, and the callback gets that
        // null with isRecvComplete true.
        byte[] totalBytes = readBuffer();
        Logcat.i(TAG, "nonBlockProcess: received data, length: "
                + (totalBytes == null ? 0
                        : totalBytes.length));

        ITcpCallback callback = mTcpCallback;
        if (callback != null) {
            callback.onReceived(totalBytes, true);
        }
    }

    /**
     * Reads one frame: exactly 8 header bytes first, then exactly the payload length taken from
     * the header at mLenStartIndex, never asking for more than mSize bytes per read. With mSize 16
     * and a length of 20, need becomes 28 and full reads ask for 8, then 16, then 4 bytes.
     */
    private byte[] readBuffer() throws IOException {
        int len;
        int lenIndex = 0;
        int recvDataLen = 0;
        int need = 8;
        byte[] totalBytes = null;
        byte[] buffBytes = new byte[mSize];
        // The whole 8-byte head is read first; no read goes past the end of the frame.
        while ((len = mInputStream.read(buffBytes, 0, Math.min(need - lenIndex, mSize))) != -1) {
            // Each read grows totalBytes by copying into a new array, so it always holds exactly
            // lenIndex bytes.
            if (lenIndex == 0) {
                totalBytes = new byte[len];
                System.arraycopy(buffBytes, 0, totalBytes, 0, len);
                lenIndex += len;
            } else {
                byte[] tmp = totalBytes;
                totalBytes = new byte[lenIndex + len];
                System.arraycopy(tmp, 0, totalBytes, 0, lenIndex);
                System.arraycopy(buffBytes, 0, totalBytes, lenIndex, len);
                lenIndex += len;
            }

            // The need == 8 test makes the length parse happen only once; a length of 0 leaves
            // need at 8, so the frame is only the header.
            if (need == 8 && lenIndex == 8) {
                // Get the data valid length.
                recvDataLen = ConversionTypeUtils.getReverseBytesInt(totalBytes,
                        mLenStartIndex);
                if (recvDataLen < 0) {
                    return null;
                }
                need = recvDataLen + 8;
            }

            // If it's reached to the data that received.
            if (lenIndex == need) {
                break;
            }
        }

        // End of stream before any byte throws EOFException, which ends receiveInner's loop; end
        // of stream partway through a frame returns the shorter partial array instead.
        if (len == -1 && totalBytes == null) {
            throw new EOFException("End of stream.");
        }
        
        return totalBytes;
    }
    
	public InputStream getTcpClientInputStream(){
		
		// Null before connect and after close.
		return mInputStream;
	}
	
	// 配置buffer 分段读取
	public void setBuffer(int size){
		
		// Applied as given, without the 1 to 5120 range the constructors enforce; it caps each
		// later read in readBuffer and sizes blockProcess's buffer.
		mSize =size;
	}

}
