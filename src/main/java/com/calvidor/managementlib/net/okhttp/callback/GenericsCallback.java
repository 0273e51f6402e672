/*
 * Request callback that reads the body as text and returns it as the subclass's declared type
 * argument. For String the text is returned as is; any other type goes to the injected serializer.
 */
package com.calvidor.managementlib.net.okhttp.callback;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;

import okhttp3.Response;

public abstract class GenericsCallback<T> extends RequestCallBack<T>
{
    IGenericsSerializator mGenericsSerializator;

    public GenericsCallback(IGenericsSerializator serializator)
    {
        mGenericsSerializator = serializator;
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws IOException
    {
        String string = response.body().string();
        Object object = string;
        // The type is read from the direct superclass declaration, so the concrete class must
        // itself extend GenericsCallback<X> with X a plain class; e.g. new
        // GenericsCallback<User>(s){} yields User.class.
        Class<T> clazz = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
                               .getActualTypeArguments()[0];
        if (clazz == String.class)
        {
            object = string;
        }
        else
        {
            object = mGenericsSerializator.transform(string, clazz);
        }

        return (T) object;
    }
}
