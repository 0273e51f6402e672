/*
 * Keeps one TCP connection and frames its incoming bytes into packets. connect opens the socket
 * with a read timeout, send writes whole byte arrays, and receive reads until the timeout fires or
 * the peer closes, feeding each chunk to an inner parser. The parser buffers bytes across receive
 * calls and splits out frames made of a 6-byte header, whose length field at offset 2 gives the
 * body size, plus that body. close releases the streams and socket so the next connect starts
 * fresh.
 */
package com.calvidor.managementlib.tcp;

import com.calvidor.managementlib.log.LogConsts;
import com.calvidor.managementlib.log.Logcat;
import com.calvidor.managementlib.utils.NethospitalUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

/**
 * 使用TCP Socket技术对指定的地址和端口发送消息
 */
public class TcpClient
{
    /**日志标签*/
    private static final String TAG = LogConsts.TAG_PREFIX + TcpClient.class.getSimpleName();

    /*默认读取超时设置(1分钟)*/
    private static final int DEFAULT_TIMEOUT = 60 * 1000;
    /**默认接收消息长度(1k)*/
    private static final int DEFAULT_SIZE = 1024;

    /**服务器IP地址*/
    private String mAddress;
    /**服务器端口*/
    private int mPort;
    /**接收消息长度*/
    private int mSize;
    /**读取超时设置*/
    private int mTimeout;

    /**TCP连接*/
    private Socket mSocket = null;
    /**TCP输入流*/
    private InputStream mInputStream = null;
    /**TCP输出流*/
    private OutputStream mOutputStream = null;

    /*数据解析辅助类*/
    private ParsePacket mParser = new ParsePacket();

    public TcpClient(String address, int port, int size, int timeout)
    {
        this.mAddress = address;
        this.mPort = port;
        // A size outside 1..5120 falls back to 1024; e.g. 0 gives 1024 and 4096 stays. A
        // non-positive timeout becomes 60 s.
        mSize = (size > 0 && size <= 5 * 1024) ? size : DEFAULT_SIZE;
        mTimeout = (timeout > 0 ? timeout : DEFAULT_TIMEOUT);
    }

    /**
     * TCP数据连接
     *
     * @return true:连接成功 false：连接失败
     */
    public boolean connect()
    {
        synchronized (this)
        {
            try
            {
                // connect replaces these fields without closing an earlier socket, so callers
                // close first.
                mSocket = new Socket(mAddress, mPort);
                // The read timeout is what lets receive return while the link stays open.
                mSocket.setSoTimeout(mTimeout);

                mInputStream = mSocket.getInputStream();
                mOutputStream = mSocket.getOutputStream();

                return true;
            }
            catch (Exception e)
            {
                Logcat.e(TAG, "连接失败的时候  Failed to connect. Address:" + mAddress + ", Port:" + mPort, e);
            }
        }

        return false;
    }

    /**
     * TCP连接关闭
     */
    public void close()
    {
        synchronized (this)
        {
            if (mInputStream != null)
            {
                try
                {
                    mInputStream.close();
                }
                catch (final Exception e)
                {
                }
                // Nulled fields make send report false and receive return null until the next
                // connect.
                mInputStream = null;
            }
            if (mOutputStream != null)
            {
                try
                {
                    mOutputStream.close();
                }
                catch (final Exception e)
                {
                }
                mOutputStream = null;
            }
            if (mSocket != null)
            {
                try
                {
                    mSocket.close();
                }
                catch (final Exception e)
                {
                }
                mSocket = null;
            }
        }
    }

    /**
     * 发送数据到已经连接好的Server端
     *
     * @param data 需要发送的数据
     * @return 发送成功与否
     */
    public boolean send(byte[] data)
    {
        boolean result = true;
        // Null or empty data writes nothing yet still returns true.
        if(data != null && data.length != 0)
        {
            try
            {
                if (mOutputStream != null && mSocket != null)
                {
                    mOutputStream.write(data);
                    mOutputStream.flush();
                }
                else
                {
                    Logcat.w(TAG, "send failed because socket error");
                    result = false;
                }
            }
            catch (Exception e)
            {
                Logcat.e(TAG, "Failed to send. Address:"
                        + mAddress
                        + ", Port:"
                        + mPort, e);
                result = false;
            }
        }
        else
            Logcat.w(TAG, "send data is null or 0");
        return result;
    }
    /**
     * 接收TCP数据，直到读取超时或流结束；若连接失败，则返回失败信息。
     *
     * @param bRes 连接状态。0：连接失败；1：连接成功
     * @return 接收到的数据包。若输入流不存在，则返回为null。
     */
    public List<byte[]> receive(final int[] bRes)
    {
        if (mInputStream == null)
        {
            // Returning here leaves bRes untouched, so the caller's initial value stands.
            return null;
        }

        bRes[0] = 1;

        try
        {
            byte[] buf = new byte[mSize];
            int n;
            // Frames are handed back only once a read waits mTimeout with no data, the peer closes
            // or an error occurs, so delivery can lag behind arrival.
            while ((n = mInputStream.read(buf)) != -1)
            {
                mParser.addData(buf, n);
            }
            // 流结束，服务器已关闭连接
            bRes[0] = 0;
        }
        catch(SocketTimeoutException timeoutEx)
        {
            // 读取超时视为本轮接收结束，连接仍然有效
        }
        catch (Exception e)
        {
            Logcat.e(TAG, "Failed to receive data.", e);
            bRes[0] = 0;
        }

        // Frames parsed in this call are returned even when bRes reports the link lost; trailing
        // partial bytes stay buffered for the next call.
        return mParser.getRcvPacket();
    }

    /**
     * 数据解析辅助类
     */
    private class ParsePacket
    {
        /**
         * Grows past 5120 bytes as needed and persists across receive calls.
         */
        private ByteArrayBuffer mBuffer = new ByteArrayBuffer(5120);

        /*数据包头长度*/
        private final int PACKAGEHEADLEN = 6;

        public void addData(byte[] data, int len)
        {
            mBuffer.append(data, 0, len);
        }

        /**
         * 获取数据包，对可能存在的多个包进一步拆分
         *
         * @return 数据列表
         */
        public List<byte[]> getRcvPacket()
        {
            List<byte[]> dataList = new ArrayList<>();

            while (isCompletePackage())
            {
                // Each pass copies the buffer, cuts off the first frame and puts the rest back;
                // e.g. 20 buffered bytes with a length of 4 yield a 10-byte frame and leave 10
                // bytes.
                byte[] sourceData = mBuffer.toByteArray();

                // The length counts body bytes only, so the header is added to get the frame size.
                int len = NethospitalUtil.getReverseBytesInt(sourceData, 2);
                int totalLen = PACKAGEHEADLEN + len;
                byte[] dataPackage = new byte[totalLen];
                System.arraycopy(sourceData, 0, dataPackage, 0, totalLen);
                dataList.add(dataPackage);

                int remainLen = sourceData.length - totalLen;
                mBuffer.clear();
                if (remainLen != 0)
                {
                    byte[] remainderData = new byte[remainLen];
                    System.arraycopy(sourceData, totalLen, remainderData, 0, remainLen);
                    mBuffer.append(remainderData, 0, remainLen);
                }
            }

            return dataList;
        }

        private boolean isCompleteHead()
        {
            return mBuffer.length() >= PACKAGEHEADLEN;
        }

        private boolean isCompletePackage()
        {
            if (isCompleteHead())
            {
                int len = NethospitalUtil.getReverseBytesInt(mBuffer.toByteArray(), 2);
                if (!isValidLength(len))
                {
                    Logcat.w(TAG, "invalid packet length: " + len);
                    // A bad length clears everything buffered, including any bytes after it, since
                    // no frame boundary can be found.
                    mBuffer.clear();
                    return false;
                }
                // Needs the full header plus body; e.g. a length of 10 waits until 16 bytes are
                // buffered.
                return !(mBuffer.length() < PACKAGEHEADLEN + len);
            }
            return false;
        }

        private boolean isValidLength(int len)
        {
            // The upper bound keeps PACKAGEHEADLEN + len from overflowing; a len of
            // Integer.MAX_VALUE would make the sum negative.
            return len >= 0 && len <= Integer.MAX_VALUE - PACKAGEHEADLEN;
        }
    }
}
