/*
 * Toast helpers in four forms. One inflates a normal or error layout chosen by a flag, one shows
 * plain centered text, and one builds an image-and-text warning in code. postToast hands a plain
 * toast to a Handler. StringUtil.isCheckIdCard reports its failures through DisplayToast with the
 * flag false, which selects the error layout.
 */
package com.calvidor.zoneapp.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvidor.zoneapp.R;

public class ToastUtil {

    public static void DisplayToast(Context context, String messageTxt, boolean falg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = null;
        // true uses page_toast and its text view myToast. false uses page_toast_error, whose text
        // view has the different id myToast_error.
        if (falg) {
            view = inflater.inflate(R.layout.page_toast, null);
            TextView myToast = (TextView) view.findViewById(R.id.myToast);
            myToast.setText(messageTxt); // 设置提示信息内容
        } else {
            view = inflater.inflate(R.layout.page_toast_error, null);
            TextView myToast = (TextView) view.findViewById(R.id.myToast_error);
            myToast.setText(messageTxt); // 设置提示信息内容
        }

        // makeText only supplies the Toast object. setView below replaces its default view, so the
        // text shown is the one set on the inflated view.
        Toast toast = Toast.makeText(context, messageTxt,
                Toast.LENGTH_LONG); // 提示信息的内容在此时并没有用
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.show();
    }

    /**
     * 显示消息
     *
     * @param mContext
     * @param message
     */
    public static void displayToast(Context mContext, String message) {
        Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    /**
     * 短时间和未录音的告知给用户
     *
     * @param context
     */
    public static void showWarnToast(Context context) {
        // A Toast built with new has no view, so setView must run before show().
        Toast toast = new Toast(context);
        // 时间太短，录音失败
        // 创建布局对象
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Padding is given in pixels, not dp.
        linearLayout.setPadding(20, 20, 20, 20);
        // 创建图像
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.voice_to_short);
        // 创建文本信息
        TextView mTv = new TextView(context);
        mTv.setText("时间太短   录音失败");
        mTv.setTextSize(14);
        mTv.setTextColor(Color.WHITE);
        // 将创建的视图添加到布局对象，并设置背景和居中显示以及设置布局
        linearLayout.addView(imageView);
        linearLayout.addView(mTv);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundResource(R.drawable.record_bg);
        toast.setView(linearLayout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 用handler点Toast  起用于在子线程的时候
     *
     * @param mHandler
     * @param str
     * @param context
     */
    public static void postToast(Handler mHandler, final String str, final Context context) {
        // The Runnable runs on the Handler's looper thread, so a worker thread can show a toast
        // through a handler bound to the main looper. Both captured parameters are final so the
        // anonymous class can use them.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
