/*
 * Downloads a remote file in buffer-sized HTTP range requests through the wrapped HttpDownload and
 * writes each chunk to a private file in the app's files directory. It can then move that file
 * into a subfolder. The constructor asks the server for the content length once. hasMore and get
 * both work from that length and a shared start position, which grows as chunks arrive and can be
 * reset with setfStartPos. When a folder name is given, get checks that the target resolves inside
 * the files directory, copies the file there, compares sizes, and deletes the original.
 */
package com.calvidor.managementlib.httpdown;

import android.content.Context;
import android.util.Log;

import com.calvidor.managementlib.log.LogConsts;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HttpDownloadHelper
{
    private static final String TAG = LogConsts.TAG_PREFIX + "HttpDownloadHelper";
    
    
    private HttpDownload fHttpDownload; //被代理的HTTP下载
    private int fStartPos;              //当前分段下载的起始位置
    /**
     * Stays -1 when the server reports no content length, because getContentLength returns -1 for
     * an unknown length.
     */
    private int fFileLength = -1;       //该下载对象要下载的总字节数
    private Context mcontex = null;
    private String fFileName;
    private String fFileFoldName;
    /**
     * Makes one network request to learn the file length, so constructing the helper can throw
     * IOException.
     */
    public HttpDownloadHelper(HttpDownload httpDownload, int startPos, String FileName, String FileFoldName, Context contex) throws IOException
    {
        this.fHttpDownload = httpDownload;
        this.fStartPos = startPos;
        this.fFileLength = fHttpDownload.getFileLength();
        this.mcontex = contex;
        this.fFileName = FileName;
        this.fFileFoldName = FileFoldName;
    }
    
    /**
    * 下载标记，已下载的字节数是否还小于要下载的总字节数
    * @return 为真还有未下载的内容,为假已下载全文件或文件长度未知
    */
    public boolean hasMore()
    {
        // An unknown length (-1) counts as having nothing more to fetch, so get then writes an
        // empty file.
        return (fFileLength != -1 && fStartPos < fFileLength);
    }
    
    /**
    * 获取读到的文件再存入缓冲区,此缓冲区里得数据在下载结束后被保存在目录中
    * @param buffer 缓冲区
    */
    public int get(byte[] buffer) throws Exception
    {
        int realReadLength = 0;
        
        String filePath = mcontex.getFilesDir().getAbsolutePath();
        Log.i(TAG,filePath + "/" + fFileName);
        // MODE_PRIVATE replaces any existing file of the same name, so each call to get starts the
        // file afresh from the current start position.
        FileOutputStream fos = mcontex.openFileOutput(fFileName,
                                                      Context.MODE_PRIVATE);
        try
        {
        // Stops when a read reports end of stream or when the start position reaches the known
        // length.
        while (realReadLength != -1 && hasMore())
        {
            // Caps the requested range at the file end. For example, with start 1024, a 1024-byte
            // buffer and a length of 1500, 2048 is capped to 1500.
            int realLength = fStartPos + buffer.length;
            if (realLength > fFileLength)
            {
                realLength = fFileLength;
            }

            // The Range end is inclusive, hence the -1, so the example above asks for bytes
            // 1024-1499. Each call does a single read, which may return fewer bytes than
            // requested, and the start advances by what was actually read.
            realReadLength = fHttpDownload.download(fStartPos,realLength - 1,buffer);
            fStartPos += realReadLength;
            fos.write(buffer,0,realReadLength);
        }
        
        fos.flush();
        }
        finally
        {
            fos.close();
        }
        // An empty folder name leaves the file directly in the files directory.
        if (!fFileFoldName.equals(""))
        {
            String oldPath = filePath + "/" + fFileName;
            String newPath = filePath + "/" + fFileFoldName + "/" + fFileName;
            // Canonical paths resolve segments such as ".." in the folder name. A target outside
            // the files directory deletes the downloaded file and fails.
            if (!isInsideFolder(filePath, newPath))
            {
                delFile(oldPath);
                throw new IOException("Invalid target path: " + newPath);
            }
            new File(newPath).getParentFile().mkdirs();
            copyFile(mcontex, oldPath, newPath);
            File newFile = new File(newPath);
            // copyFile reports errors only by printing them, so the copy is confirmed here by
            // existence and equal length before the original is removed.
            if (!newFile.exists() || newFile.length() != new File(oldPath).length())
            {
                throw new IOException("Copy failed: " + newPath);
            }
            delFile(oldPath);
        }

        // Returns the byte count of the last chunk only, not the total; it is 0 if no chunk was
        // requested.
        return realReadLength;
    }

    /**
    * 设置文件开始索引位置
    * @param fStartPos 文件开始索引位置
    */
    public void setfStartPos(int fStartPos)
    {
        this.fStartPos = fStartPos;
    }

    /**
     * The separator is appended so that a sibling such as "files2" next to "files", or the base
     * directory itself, is not accepted.
     */
    private static boolean isInsideFolder(String baseDir, String path) throws IOException
    {
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        return target.startsWith(base + File.separator);
    }
    
    /**
    * 复制单个文件
    * @param context 全局变量
    * @param oldPath String 原文件路径 如：c:/test.txt
    * @param newPath String 复制后路径 如：f:/test.txt
    */
    public static void copyFile(Context context, String oldPath, String newPath)
    {
        String filePath = context.getFilesDir().getAbsolutePath();
        // Creates only the Icons folder under the files directory. The parent folder of newPath is
        // not made here; get creates it before calling.
        File myFilePath = new File(filePath+"/Icons");
        //如果文件夹不存在则创建
        if (!myFilePath.exists() && !myFilePath.isDirectory())
        {
            System.out.println("//目录不存在");
            myFilePath.mkdir();
        }
        else
        {
            System.out.println("//目录存在");
        }

        int bytesum = 0;
        int byteread = 0;
        try
        {
            File oldfile = new File(oldPath);
            // A missing source file copies nothing and raises no error.
            if (oldfile.exists())
            {
                //文件存在时
                InputStream inStream = new FileInputStream(oldPath);
                try
                {
                    FileOutputStream fs = new FileOutputStream(newPath);
                    try
                    {
                        // Copies in fixed-size chunks, writing only the bytes each read returned.
                        byte[] buffer = new byte[1444];
                        while ((byteread = inStream.read(buffer)) != -1)
                        {
                            bytesum += byteread;
                            fs.write(buffer, 0, byteread);
                        }
                    }
                    finally
                    {
                        fs.close();
                    }
                }
                finally
                {
                    inStream.close();
                }
            }
            } catch (Exception e)
            {
                System.out.println("复制单个文件操作出错");
                e.printStackTrace();
            }
 
    }
    
    /**
    * 删除单个文件
    * @param filePathAndName 文件路径及名字 如c:/test.txt
    */
    public static void delFile(String filePathAndName)
    {
        try
        {
            String filePath = filePathAndName;
            filePath = filePath.toString();
            File myDelFile = new File(filePath);
            // The result of delete is ignored; a missing file is simply left as it is.
            myDelFile.delete();
            }
        catch (Exception e)
        {
            System.out.println("删除文件操作出错");
            e.printStackTrace();
        }
    }

}
