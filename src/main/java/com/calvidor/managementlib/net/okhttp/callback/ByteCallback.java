/*
 * Request callback whose parsed result is the whole response body read as bytes; subclasses supply
 * the result handlers.
 */
package com.calvidor.managementlib.net.okhttp.callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class ByteCallback extends RequestCallBack<byte[]>
{
    @Override
    public byte[] parseNetworkResponse(Response response, int id) throws IOException
    {
        return response.body().bytes();
    }
}
