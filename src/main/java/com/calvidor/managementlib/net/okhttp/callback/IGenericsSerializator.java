/*
 * Converts response text into an instance of the requested class.
 */
package com.calvidor.managementlib.net.okhttp.callback;

public interface IGenericsSerializator
{
    <T> T transform(String response, Class<T> classOfT);
}
