/*
 * Stand-in for the maker's own com.android.szxys.common library (not served by any registry),
 * written from this project's callers: an RPC call whose reply is handed over as the framed
 * bytes the server sent (callers unframe them).
 */
package com.android.szxys.common.request;

public class BytesRequest extends Request<byte[]> {
    private static BytesRequest mBytesRequest = null;
    private ErrorListener mErrorListener;
    private Listener<byte[]> mListener;

    public static synchronized BytesRequest getBytesRequestInstance() {
        if (mBytesRequest == null) {
            mBytesRequest = new BytesRequest();
        }
        return mBytesRequest;
    }

    private BytesRequest() {
    }

    private BytesRequest(String strWebAddress, int bizCode, int funcCode, byte[] data,
                         ErrorListener errorListener, Listener<byte[]> listener) {
        super(strWebAddress, bizCode, funcCode, data);
        mErrorListener = errorListener;
        mListener = listener;
    }

    /**
     * Sends framed data to strWebAddress; the listeners belong to this call only, so calls on
     * the shared instance do not take each other's replies.
     */
    public void send(String strWebAddress, int bizCode, int funcCode, byte[] data,
                     ErrorListener errorListener, Listener<byte[]> listener) {
        new BytesRequest(strWebAddress, bizCode, funcCode, data, errorListener, listener).send();
    }

    @Override
    protected void response(int bizCode, int sendIndex, int funcCode, int subCmd, byte[] recvData) {
        if (recvData != null) {
            mListener.onResponse(recvData);
        } else {
            responseCode(-1);
        }
    }

    @Override
    protected void responseCode(long lErrorCode) {
        mErrorListener.onErrorResponse(lErrorCode);
    }
}
