package com.calvidor.managementlib.httpdown;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
* 服务器访问请求的参数。
* <sl>
* <li>URL：指定要访问服务器的URL</li>
* <li>Http GET请求的request properties</li>
* <ul>
* <li>Connection:Keep-Alive</li>
* <li>Accept:image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, *&#47;*</li>
* <li>Accept-Language:zh-CN</li>
* <li>User-Agent:Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729</li>
* <li>Charset:UTF-8</li>
* <li>Referer:URL指定的值</li>
* </ul>
* </sl>
*/
public class HttpDownloadParam
{
    public static final String PROPERTY_ACCEPT = "Accept";
    public static final String PROPERTY_ACCEPT_LANGUAGE = "Accept-Language";
    public static final String PROPERTY_CHARSET = "Charset";
    public static final String PROPERTY_REFERER = "Referer";
    public static final String PROPERTY_USER_AGENT = "User-Agent";
    public static final String PROPERTY_CONNECTION = "Connection";
    public static final String PROPERTY_RANGE = "Range";
    
    private URL fUrl;
    /**
     * Defaults to 0, which HttpURLConnection treats as no connect timeout.
     */
    private int fConnTimeout;
    /**
     * Setting a field again replaces its value. HashMap gives no header order.
     */
    private Map<String,String> fRequestPropertyMap = new HashMap<String, String>();
    
    public HttpDownloadParam(URL url)
    {
        fUrl = url;
    }
    
    public URL getUrl()
    {
        return fUrl;
    }
    
    public void setConnectionTimeout(int timeout)
    {
        fConnTimeout = timeout;
    }
    
    public int getConnectionTimeout()
    {
        return fConnTimeout;
    }
    
    /**
    * 设置HttpURLConnection请求的范围。
    * @param startPos 开始位置
    * @param endPos 最终位置
    * @see java.net.HttpURLConnection#setRequestProperty(String, String)
    */
    public void setRange(long startPos,long endPos)
    {
        // Both ends are inclusive in HTTP: setRange(0, 1023) sends "bytes=0-1023", which asks for
        // 1024 bytes.
        setRequestProperty(HttpDownloadParam.PROPERTY_RANGE,"bytes=" + startPos + "-" + endPos);
    }
    
    /**
    * 设置HttpURLConnection请求的一个request property。
    * @param field 域名称
    * @param newValue 域值
    * @see java.net.HttpURLConnection#setRequestProperty(String, String)
    */
    public void setRequestProperty(String field,String newValue)
    {
        fRequestPropertyMap.put(field,newValue);
    }
    
    /**
    * 返回设置的request properties
    * @return 返回设置的request properties
    */
    public Map<String,String> getRequestProperties()
    {
        // Returns the live map, not a copy, so changes through it reach every later request.
        return fRequestPropertyMap;
    } 
}
