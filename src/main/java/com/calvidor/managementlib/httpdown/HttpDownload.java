package com.calvidor.managementlib.httpdown;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

/**
* HTTP 分段下载。
*/
public class HttpDownload
{
    /**
     * Shared with the caller when passed in. setRange writes into it, so every request from this
     * object sees the last Range set.
     */
    private HttpDownloadParam fHttpDownloadParam;   //HTTP访问参数

    /**
    * 构造函数。
    * <p>
    * 构建一个分段下载对象
    * <p>
    * 改分段下载对象默认使用以下参数向服务器发起访问请求:
    * <ul style="list-style-type:circle">
    * <li>Connection:Keep-Alive</li>
    * <li>Accept:image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, *&#47;*</li>
    * <li>Accept-Language:zh-CN</li>
    * <li>User-Agent:Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729</li>
    * <li>Charset:UTF-8</li>
    * <li>Referer:URL参数指定的值</li>
    * </ul>
    * @param url the special URL.
    */
    public HttpDownload(URL url)
    {
        fHttpDownloadParam = new HttpDownloadParam(url);
        setDefaultParam();
    }
    
    /**
     * Uses the given parameters as they are. No defaults are added, so the connect timeout stays
     * at whatever the caller set.
     */
    public HttpDownload(HttpDownloadParam param)
    {
        fHttpDownloadParam = param;
    }
    
    /**
    * 返回服务器访问请求参数。
    * <p>此参数可用于设置HTTP GET请求的参数,如request property范围
    * @return 返回访问服务器请求参数.
    * @see HttpDownloadParam
    */
    public HttpDownloadParam getHttpDownloadParam()
    {
        return fHttpDownloadParam;
    }
    
    /**
    * 返回当前URL指定的文件内容的大小。
    * @return 返回当前URL指定的文件内容大小,单位为字节。
    * @throws IOException
    */
    public int getFileLength() throws IOException
    {
        // Opened without the stored headers or timeout. getContentLength gives -1 when the server
        // sends no length or the length exceeds the int range.
        HttpURLConnection connection = (HttpURLConnection)(fHttpDownloadParam.getUrl().openConnection());
        int fileLength = connection.getContentLength();
        connection.disconnect();
        return fileLength;
    }
    
    /**
    * 下载文件内容。
    * <sl>
    * <li>若从指定的开始位置到文件结尾的文件内容大于等于入口参数的缓存大小,则读满缓存。返回缓存大小</li>
    * <li>若从指定的开始位置到文件结尾的文件内容小于入口参数的缓存大小,则读以文件结尾,返回实际读取的数据量</li>
    * </sl>
    * @param rangeStartIndex 下载范围的起始位置
    * @param rangeEndIndex 下载范围的结束位置
    * @param buffer 下载存放数据的缓存。
    * @return 实际读取文件内容的大小。
    * @throws Exception
    */
    public int download(long rangeStartIndex, long rangeEndIndex, byte[] buffer) throws Exception
    {
        // The Range header stays in the shared map afterwards, so a later download(buffer) asks
        // for the same range again.
        fHttpDownloadParam.setRange(rangeStartIndex,rangeEndIndex);
        return download(buffer);
    }
    
    /**
    * 下载整个文件内容。
    * <sl>
    * <li>若文件内容大于等于入口参数的缓存,则读满缓存。返回缓存大小</li>
    * <li>若文件内容小于入口参数的缓存,则读以文件结尾,返回实际读取的数据量</li>
    * </sl>
    * @param buffer 缓存。下载的数据放入缓存中。
    * @return 实际读取文件内容的大小。
    * @throws Exception
    */
    public int download(byte[] buffer) throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection)(fHttpDownloadParam.getUrl().openConnection());
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(fHttpDownloadParam.getConnectionTimeout());
        Map<String,String> propertySet = fHttpDownloadParam.getRequestProperties();
        
        Set<String> keys = propertySet.keySet();
        for (String key : keys)
        {
            connection.setRequestProperty(key, propertySet.get(key));
        }
        
        // Only one read call is made. The count returned may be smaller than the buffer or the
        // range, and is -1 when the body is empty.
        try
        {
            InputStream inputStream = connection.getInputStream();
            try
            {
                int realReadLength = inputStream.read(buffer);
                return realReadLength;
            }
            finally
            {
                inputStream.close();
            }
        }
        finally
        {
            connection.disconnect();
        }
    }
    
    private void setDefaultParam()
    {
        // Connect timeout in milliseconds; 5000 is five seconds.
        fHttpDownloadParam.setConnectionTimeout(5000);
        fHttpDownloadParam.setRequestProperty(HttpDownloadParam.PROPERTY_ACCEPT,"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
        fHttpDownloadParam.setRequestProperty(HttpDownloadParam.PROPERTY_ACCEPT_LANGUAGE,"zh-CN");
        // Referer is fixed to the URL at construction time.
        fHttpDownloadParam.setRequestProperty(HttpDownloadParam.PROPERTY_REFERER,fHttpDownloadParam.getUrl().toString());
        fHttpDownloadParam.setRequestProperty(HttpDownloadParam.PROPERTY_CHARSET,"UTF-8");
        fHttpDownloadParam.setRequestProperty(HttpDownloadParam.PROPERTY_USER_AGENT,"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729");
        fHttpDownloadParam.setRequestProperty(HttpDownloadParam.PROPERTY_CONNECTION, "Keep-Alive");
    }
}
