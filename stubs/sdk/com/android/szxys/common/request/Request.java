/*
 * Stand-in for the maker's own com.android.szxys.common library (not served by any registry),
 * written from this project's callers. One RPC call is an HTTP POST of the (already framed)
 * request bytes to <address>/Services/rpcservice.ashx?biz=..&func=..&sub=..&idx=..&token=..
 * with Content-Type application/octet-stream; an HTTP 200 reply body is the answer, and its
 * "Sub" header, when present, the reply's sub command (the code of an empty reply).
 * managementlib's WebSender posts through post() below, so both travel the same wire.
 */
package com.android.szxys.common.request;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class Request<T> {

    /** Path of the RPC service under the hospital's mobile site address. */
    public static final String SERVICE_PATH = "/Services/rpcservice.ashx";
    /** Connect and read timeout of one call, in milliseconds. */
    public static final int TIMEOUT = 10 * 1000;
    /** The send index and token this library sends; only WebSender sends others. */
    private static final int SEND_INDEX = -1;
    private static final long TOKEN = 0;
    private static final int SUB_CMD = 0;

    private String mWebAddress;
    private int mBizCode;
    private int mFuncCode;
    private byte[] mData;

    protected Request() {
    }

    /** A request for later send(). */
    public Request(String strWebAddress, int bizCode, int funcCode, byte[] data) {
        mWebAddress = strWebAddress;
        mBizCode = bizCode;
        mFuncCode = funcCode;
        mData = data;
    }

    /** Sends the request given to the constructor. */
    public void send() {
        send(mWebAddress, mBizCode, mFuncCode, mData);
    }

    /**
     * Posts data on a worker thread. On the main looper, an HTTP 200 reply goes to response()
     * (data null when the body is empty), anything else to responseCode().
     */
    protected void send(String strWebAddress, final int bizCode, final int funcCode, final byte[] data) {
        final String strUrl = strWebAddress + SERVICE_PATH;
        final Handler handler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final Reply reply = post(strUrl, bizCode, funcCode, SUB_CMD, SEND_INDEX, TOKEN, data);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (reply.code == HttpURLConnection.HTTP_OK) {
                            response(bizCode, SEND_INDEX, funcCode, reply.sub, reply.data);
                        } else {
                            responseCode(reply.code);
                        }
                    }
                });
            }
        }, "szxys-request");
        thread.setDaemon(true);
        thread.start();
    }

    /** An HTTP 200 reply; recvData is the reply body as sent, or null when it is empty. */
    protected abstract void response(int bizCode, int sendIndex, int funcCode, int subCmd, byte[] recvData);

    /** A failed call: the HTTP status, or -1. */
    protected abstract void responseCode(long lErrorCode);

    /**
     * Outcome of post(): the HTTP status (-1 when no reply came), the body of a 200 reply and
     * its sub command.
     */
    public static final class Reply {
        public final int code;
        public final byte[] data;
        public final int sub;

        Reply(int code, byte[] data) {
            this(code, data, SUB_CMD);
        }

        Reply(int code, byte[] data, int sub) {
            this.code = code;
            this.data = data;
            this.sub = sub;
        }
    }

    /**
     * One RPC call on the calling thread: POSTs data to
     * strUrl?biz=&func=&sub=&idx=&token= and returns the status and, for 200, the body
     * (null when empty).
     */
    public static Reply post(String strUrl, int bizCode, int funcCode, int subCmd, int sendIndex, long token,
                             byte[] data) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(strUrl + "?biz=" + bizCode + "&func=" + funcCode + "&sub=" + subCmd
                    + "&idx=" + sendIndex + "&token=" + token);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            byte[] body = data == null ? new byte[0] : data;
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                return new Reply(code, null);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                reply.write(buffer, 0, len);
            }
            in.close();
            String sub = conn.getHeaderField("Sub");
            return new Reply(code, reply.size() == 0 ? null : reply.toByteArray(),
                    sub == null ? SUB_CMD : Integer.parseInt(sub));
        } catch (IOException e) {
            return new Reply(-1, null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
