/*
 * Download callback that streams the response body into destFileDir/destFileName on the network
 * thread and posts progress to the main thread after each chunk; the saved File is the result
 * passed to onResponse.
 */
package com.calvidor.managementlib.net.okhttp.callback;

import com.calvidor.managementlib.net.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

/**
 * 下载文件：把响应内容写入 destFileDir/destFileName，并回调下载进度
 */
public abstract class FileCallBack extends RequestCallBack<File>
{
    private String destFileDir;
    private String destFileName;

    public FileCallBack(String destFileDir, String destFileName)
    {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, final int id) throws IOException
    {
        File dir = new File(destFileDir);
        if (!dir.exists())
        {
            // The result of mkdirs is ignored; if the directory cannot be made, the
            // FileOutputStream below throws and the request ends in onError.
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        InputStream is = null;
        FileOutputStream fos = null;
        try
        {
            is = response.body().byteStream();
            final long total = response.body().contentLength();
            // A file already at this path is overwritten.
            fos = new FileOutputStream(file);
            byte[] buf = new byte[2048];
            long sum = 0;
            int len;
            // Each read of up to 2048 bytes posts one progress update; for example, a 10240-byte
            // body read in full chunks posts five updates: 0.2, 0.4, 0.6, 0.8, 1.0.
            while ((len = is.read(buf)) != -1)
            {
                fos.write(buf, 0, len);
                sum += len;
                // Copied into a final local so each posted Runnable reports the byte count at its
                // own chunk.
                final long finalSum = sum;
                OkHttpUtils.getInstance().getDelivery().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // 长度未知（total 为 -1）时进度为 0
                        inProgress(total > 0 ? finalSum * 1.0f / total : 0f, total, id);
                    }
                });
            }
            fos.flush();
            return file;
        }
        finally
        {
            // Both streams are closed even when reading or writing fails; the exception still
            // propagates and becomes onError.
            if (is != null)
            {
                is.close();
            }
            if (fos != null)
            {
                fos.close();
            }
        }
    }
}
