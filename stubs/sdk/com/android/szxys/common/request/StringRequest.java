/*
 * Stand-in for the maker's own com.android.szxys.common library (not served by any registry),
 * written from this project's callers: an RPC call whose framed reply is handed over unframed,
 * as a UTF-8 String.
 */
package com.android.szxys.common.request;

import com.android.szxys.common.utils.RequestTools;

import java.nio.charset.Charset;

public class StringRequest extends Request<String> {
    private static StringRequest mStringRequest = null;
    private ErrorListener mErrorListener;
    private Listener<String> mListener;

    public static synchronized StringRequest getStringRequestInstance() {
        if (mStringRequest == null) {
            mStringRequest = new StringRequest();
        }
        return mStringRequest;
    }

    private StringRequest() {
    }

    private StringRequest(String strWebAddress, int bizCode, int funcCode, byte[] data,
                          ErrorListener errorListener, Listener<String> listener) {
        super(strWebAddress, bizCode, funcCode, data);
        mErrorListener = errorListener;
        mListener = listener;
    }

    /**
     * Sends framed data to strWebAddress; the listeners belong to this call only, so calls on
     * the shared instance do not take each other's replies.
     */
    public void send(String strWebAddress, int bizCode, int funcCode, byte[] data,
                     ErrorListener errorListener, Listener<String> listener) {
        new StringRequest(strWebAddress, bizCode, funcCode, data, errorListener, listener).send();
    }

    @Override
    protected void response(int bizCode, int sendIndex, int funcCode, int subCmd, byte[] recvData) {
        byte[] payload = RequestTools.getJavaBytes(recvData);
        if (payload != null) {
            mListener.onResponse(new String(payload, Charset.forName("UTF-8")));
        } else {
            responseCode(-1);
        }
    }

    @Override
    protected void responseCode(long lErrorCode) {
        mErrorListener.onErrorResponse(lErrorCode);
    }
}
