/*
 * Prefetches images into Glide's cache on a background thread, limiting each to half the screen's
 * width and height. Only the first argument is read; it holds the URLs joined by semicolons.
 */
package com.calvidor.zoneapp.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.calvidor.zoneapp.utils.DensityUtil;

public class ImageSaveTask extends AsyncTask<String, Void, Void> {
    private final Context context;

    public ImageSaveTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... params) {
        // "a.png;b.png" splits into two loads; any extra params are ignored.
        String[] urls = params[0].split(";");
        for (int i = 0; i < urls.length; i++) {
            //控制图片的长宽是当前屏幕的一半
            int  width =DensityUtil.getInstance(context).getWindowWidth()/2;
            int  height = DensityUtil.getInstance(context).getWindowHeight()/2;
            //先保存至缓存文件夹
            Glide.with(context).load(urls[i])
                    .downloadOnly(width,height);
        }
        // Nothing is returned, and the loads are not awaited before the task ends.
        return null;
    }
}
