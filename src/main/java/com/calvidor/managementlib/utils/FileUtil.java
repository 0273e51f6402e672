/*
 * File helpers used on their own, without shared state. The voice-file helpers build paths under a
 * fixed folder in external storage. encodeBase64File reads a whole file into memory before
 * encoding. createTempFile picks a cache directory and then relies on createFile, which makes
 * missing parent directories and logs failures instead of throwing them.
 */
package com.calvidor.managementlib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import com.calvidor.managementlib.log.LogConsts;
import com.calvidor.managementlib.log.Logcat;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Locale;

/**
 * 文件操作：录音文件路径、Base64 编码、创建文件与目录、按类型打开文件。
 */
public class FileUtil {
    private static final String TAG = LogConsts.TAG_PREFIX + "FileUtil";

    /** 录音文件目录（外部存储下） */
    private static final String VOICE_DIR_NAME = "NethospitalVoice";

    /**
     * 文件内容的 Base64 编码（不换行）
     */
    public static String encodeBase64File(String path) throws Exception {
        File file = new File(path);
        // The buffer size is taken once from the file length at the start.
        byte[] buffer = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int read = 0;
            // read may return fewer bytes than asked, so it is repeated until the buffer is full;
            // if the file shrank meanwhile, the loop stops at -1 and the tail stays zero.
            while (read < buffer.length) {
                int n = in.read(buffer, read, buffer.length - read);
                if (n == -1) {
                    break;
                }
                read += n;
            }
        } finally {
            // In finally, so the stream is closed even when a read throws.
            in.close();
        }
        return Base64.encodeToString(buffer, Base64.NO_WRAP);
    }

    /**
     * 录音文件是否已在录音目录中
     */
    public static boolean isFileExist(String fileName) {
        return new File(getAmrPath(fileName)).exists();
    }

    /**
     * 目录不存在时创建（含上级目录）
     */
    public static boolean createDirectory(String directoryPath) {
        File dir = new File(directoryPath);
        // Returns false when the path exists as a regular file or mkdirs fails.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 录音文件的绝对路径：外部存储/NethospitalVoice/fileName
     */
    public static String getAmrPath(String fileName) {
        // Only builds the path; the directory is not created here.
        File dir = new File(Environment.getExternalStorageDirectory(), VOICE_DIR_NAME);
        return new File(dir, fileName).getAbsolutePath();
    }

    /**
     * URL 中的文件名（最后一段路径，去掉参数并解码）
     */
    public static String getFileName(String url) {
        String name = url;
        int query = name.indexOf('?');
        if (query != -1) {
            name = name.substring(0, query);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        try {
            return URLDecoder.decode(name, "UTF-8");
        } catch (Exception e) {
            // A malformed escape makes decode throw, and the undecoded name is returned.
            return name;
        }
    }

    /**
     * 打开文件的 Intent，类型按扩展名取（如 .pdf 为 application/pdf），不认识的为 任意类型
     */
    public static Intent getFileIntent(File file) {
        // Lowercasing with Locale.US makes "A.PDF" match as "a.pdf" whatever the device locale.
        String type = URLConnection.guessContentTypeFromName(file.getName().toLowerCase(Locale.US));
        if (type == null) {
            type = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(Uri.fromFile(file), type);
        return intent;
    }

    /**
     * 缓存目录中的临时图片文件 name.jpg（优先外部缓存，供相机写入）
     */
    public static File createTempFile(Context context, String name) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            // The external cache is null when external storage is not available, so the internal
            // cache is used.
            dir = context.getCacheDir();
        }
        // The same name maps to the same file, and an existing file is returned as it is.
        return createFile(new File(dir, name + ".jpg").getAbsolutePath());
    }

    /**
     * 文件不存在时创建（含上级目录）
     */
    public static File createFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (parent != null) {
                // The mkdirs result is ignored; if it failed, createNewFile throws and the error
                // is logged below.
                parent.mkdirs();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                Logcat.e(TAG, "Failed to create " + filePath, e);
            }
        }
        // Returned even when creation failed, so callers must check exists().
        return file;
    }
}
