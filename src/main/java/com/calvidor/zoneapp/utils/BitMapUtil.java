package com.calvidor.zoneapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;

/**
 * 上传前的图片处理：按尺寸缩小读入，压缩成 JPEG 后转为 Base64 字符串
 */
public class BitMapUtil {

    /** 上传图片的最大宽高 */
    private static final int UPLOAD_WIDTH = 480;
    private static final int UPLOAD_HEIGHT = 800;
    /** JPEG 压缩质量 */
    private static final int QUALITY = 80;

    /**
     * 读入缩小到约 480x800 以内的图片，读不出时返回 null
     */
    public static Bitmap getSmallBitmap(String filePath) {
        return decode(filePath, UPLOAD_WIDTH, UPLOAD_HEIGHT);
    }

    /**
     * 读入缩小到屏幕大小以内的图片，读不出时返回 null
     */
    public static Bitmap SetSmallBitmap(Context context, String filePath) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return decode(filePath, dm.widthPixels, dm.heightPixels);
    }

    /**
     * 压缩成 JPEG 并转为 Base64 字符串，bitmap 为 null 时返回 null
     */
    public static String bitmaptoString(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static Bitmap decode(String filePath, int reqWidth, int reqHeight) {
        if (filePath == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /** 2 的幂次缩小倍数，使宽高都不超过要求 */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (options.outWidth / inSampleSize > reqWidth || options.outHeight / inSampleSize > reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
