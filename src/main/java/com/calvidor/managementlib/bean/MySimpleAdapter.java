/*
 * Extends SimpleAdapter so that image bindings resolve an icon name in three steps. First it looks
 * for a drawable with the same base name in R.drawable, then for a file in the app's Icons folder.
 * Failing both, it shows the default icon while a background thread downloads the file. The thread
 * sends PIC_DOWNOVER with the name to mHandler, which drops the name from the shared hsMapDown and
 * calls notifyDataSetChanged, so the next bind finds the file on disk. hsMapDown keeps at most one
 * running download per name across all adapter instances.
 */
package com.calvidor.managementlib.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.calvidor.managementlib.Manager.DownFileManager;
import com.calvidor.managementlib.R;
import com.calvidor.managementlib.log.LogConsts;
import com.calvidor.managementlib.log.Logcat;
import com.calvidor.managementlib.utils.NethospitalUtil;
import com.calvidor.managementlib.utils.ToolHelp;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySimpleAdapter extends SimpleAdapter
{
    private Context m_Context = null;
    private static final String TAG = LogConsts.TAG_PREFIX + "MySimpleAdapter";

    /**
     * Static, so every adapter instance shares one map; it is created by the first constructor.
     */
    private static HashMap<String, Boolean> hsMapDown = null;
    private static final int PIC_DOWNOVER = 1;

    /**
     * A Handler built with no Looper argument attaches to the Looper of the thread that constructs
     * the adapter. The adapter must therefore be created on a thread that has a Looper, and
     * handleMessage runs on that thread.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case PIC_DOWNOVER:
                    String name =(String)msg.obj;
                    // Removing the name lets a later bind start a new download if the file is
                    // still missing.
                    if(hsMapDown.get(name) != null)
                    {
                        hsMapDown.remove(name);
                        MySimpleAdapter.this.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * 根据传入的图标名字去下载，下载完了再加载去显示
     */
    public MySimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
            String[] from, int[] to)
    {
        super(context, data, resource, from, to);

        m_Context = context;
        if (hsMapDown == null)
        {
            hsMapDown = new HashMap<String, Boolean>();
        }
    }

    public class DownIconThread extends Thread
    {

        public String thread_picname;
        public Context thread_context;
        public DownIconThread(String picName, Context context)
        {
            thread_picname = picName ;
            thread_context = context;
        }

        @Override
        public void run()
        {
            Looper.prepare();
            ToolHelp tool =  ToolHelp.getInstance(thread_context);
            String iconPath = tool.getHospitalInfo().getMobileSiteUrl() ;
            // For example, an icon named a.png is fetched from the mobile site URL followed by
            // /Downloads/Icons/a.png.
            String url = iconPath + "/Downloads/Icons/" + thread_picname;
            Logcat.i(TAG, url);
            DownFileManager downmanager = new DownFileManager(thread_context, thread_picname, "Icons", url, null, 0);
            downmanager.downFile();

            // The message is sent after downFile returns, whatever its outcome, and carries the
            // name so the handler clears exactly that entry.
            Message msg = Message.obtain();
            msg.what = PIC_DOWNOVER;
            msg.obj = thread_picname;
            MySimpleAdapter.this.mHandler.sendMessage(msg);

            Looper.myLooper().quit();
            Looper.loop();
        }

    }

    @Override
    public void setViewImage(ImageView v, String value)
    {
        // Any exception, such as a value with no ".", is logged and the view shows the default icon.
        try
        {
            //如果是资源文件，则还是直接根据名字去取数据
            int PicID = this.getResourceID(value);
            // Zero means no drawable matched the base name, so the value is treated as a file
            // name.
            if (PicID != 0)
            {
                v.setImageResource(PicID);
            }
            else
            {
                String Path = NethospitalUtil.getFilesPath(m_Context);
                String picPath = Path + File.separator+"Icons" + File.separator + value;

                //值表示本地私有路径名，需要做判断该图片是否保存在本地了，如果不在，则去下载
                File file = new File(picPath);
                if(!file.exists())
                {
                    //不存在，则显示默认的图标
                    v.setImageResource(this.getResourceID("default_icon.png"));

                    //同一个图标可能被多次请求，已在下载中的就不再重复下载，等下载完成后再去做显示
                    if(!hsMapDown.containsKey(value))
                    {
                        // The name is marked before the thread starts, so other rows that bind the
                        // same name meanwhile skip the download and show the default icon.
                        hsMapDown.put(value, true);
                        DownIconThread downThread = new DownIconThread(value, m_Context);
                        downThread.start();
                    }
                }
                else
                {
                    // try-with-resources closes the stream even if decoding throws.
                    try (FileInputStream input = new FileInputStream(file))
                    {
                        Bitmap bitmap = BitmapFactory.decodeStream(input);
                        v.setImageBitmap(bitmap);
                    }
                }
            }
        }
        catch (Exception e)
        {
            Logcat.e(TAG, "setViewImage failed for " + value, e);
            v.setImageResource(this.getResourceID("default_icon.png"));
        }
    }

    /**
     * Strips any directory part up to the last File.separator, then everything from the first dot,
     * and looks up a field of that name in R.drawable by reflection. With separator /, the value
     * Icons/a.b.png becomes a, and default_icon.png becomes default_icon. Returns 0 when no such
     * field exists or it cannot be read. A name with no dot makes substring throw, and the caller
     * catches that.
     */
    public int getResourceID(String name)
    {
        int PicID = 0;
        name = name.substring(name.lastIndexOf(File.separator) + 1, name.length());
        name = name.substring(0,name.indexOf("."));
        try
        {
            Field field = R.drawable.class.getDeclaredField(name);
            try
            {
                // The drawable fields are static, so the object argument is ignored.
                PicID = field.getInt(R.drawable.class);
            }
            catch (IllegalArgumentException e)
            {
            }
            catch (IllegalAccessException e)
            {
            }
        }
        catch (NoSuchFieldException e)
        {
            //表示该名字的资源文件不存在
        }
        return PicID;
    }

}
