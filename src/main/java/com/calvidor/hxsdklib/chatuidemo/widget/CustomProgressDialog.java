package com.calvidor.hxsdklib.chatuidemo.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.szxys.common.log.Logcat;
import com.calvidor.hxsdklib.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @Title: CustomProgressDialog.java
 * @Description: 等待进度条，可设置超时时间及超时后的回调。
 */
public class CustomProgressDialog extends ProgressDialog {

    /**
     * Tag for the Logcat calls in onStart and onStop.
     */
    public static final String TAG = "CustomProgressDialog";
    //任务启动后的超时时间，0表示不计时
    private long mTimeOut = 0;
    /**
     * 30 * 1000 = 30000 ms, i.e. 30 seconds.
     */
    public static final long initTimout = 30 * 1000;
    //任务超时后的回调
    private OnTimeOutListener mTimeOutListener = null;
    //计时器
    private Timer mTimer = null;

    /**
     * @Title: CustomProgressDialog
     * @Description: 构造函数
     */
    public CustomProgressDialog(Context context) {
        super(context);
    }

    /**
     * @Title: CustomProgressDialog
     * @Description: 构造函数
     */
    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * @Title: setTimeOut
     * @Description: 设置任务超时时间
     * @param: timeOut    超时时间  单位毫秒  传0表示不设置超时时间
     * @param: timeOutListener 超时后的动作接口，为null时保留原有接口
     * @return: void
     */
    public void setTimeOut(long timeOut, OnTimeOutListener timeOutListener) {
        mTimeOut = timeOut;
        // A null listener keeps the one set earlier, so the timeout can change without losing the
        // callback.
        if (timeOutListener != null) {
            mTimeOutListener = timeOutListener;
        }
    }

    /**
     * @Title: setTextString
     * @Description: 预留的设置提示文字方法，当前为空实现
     * @param txtmsg 文字
     * @return void
     */
    public void setTextString(String txtmsg) {
    }

    /*
    * (non-Javadoc)
    * @see android.app.ProgressDialog#onCreate(android.os.Bundle)
    */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.page_progressdialog);
    }

    /*
    * (non-Javadoc)
    * @see android.app.Dialog#onStop()
    */
    @Override
    protected void onStop() {
        Logcat.i(TAG, "------------onStop()----------");
        //停止计时
        super.onStop();
        // Cancelling here stops a pending timeout from firing after the dialog has closed; each
        // onStart builds a new Timer.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /* (non-Javadoc)
     * @see android.app.Dialog#onStart()
     */
    @Override
    public void onStart() {
        Logcat.i(TAG, "------------onStart()----------");
        //启动计时
        super.onStart();
        // A timeout of 0 starts no timer, so the listener is never called.
        if (0 != mTimeOut) {
            mTimer = new Timer();
            TimerTask timerTast = new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the Timer's own thread; sending through mHandler moves
                    // the callback to the thread that created the dialog.
                    Message msg = mHandler.obtainMessage();
                    mHandler.sendMessage(msg);
                }
            };
            // One-shot delay in milliseconds: 30000 fires once, 30 s after onStart.
            mTimer.schedule(timerTast, mTimeOut);
        }
    }

    //超时监听任务完成
    private Handler mHandler = new Handler() {

        /*
        * (non-Javadoc)
        * @see android.os.Handler#handleMessage(android.os.Message)
        */
        @Override
        public void handleMessage(Message msg) {
            // With no listener set, the dialog stays open after the timeout; the listener runs
            // before dismiss.
            if (mTimeOutListener != null) {
                //返回任务超时信息
                mTimeOutListener.onTimeOut(CustomProgressDialog.this);
                dismiss();
            }
        }
    };

    /**
     * @Title: OnTimeOutListener.java
     * @Description: 超时后要执行的动作
     */
    public interface OnTimeOutListener {
        void onTimeOut(CustomProgressDialog progressDialog);
    }

    /**
     * @Title: createProgressDialog
     * @Description: 外面的调用使用该方法来创建进度条
     * @param context
     * @param theme
     * @param time 超时时间
     * @param listener 超时的动作函数
     * @return CustomProgressDialog 返回类型
     */
    public static CustomProgressDialog createProgressDialog(Context context, int theme, long time, OnTimeOutListener listener) {

        CustomProgressDialog progressDialog = new CustomProgressDialog(context, theme);

        // With time 0 the listener is not stored at all.
        if (time != 0) progressDialog.setTimeOut(time, listener);

        return progressDialog;
    }

    /*
    * (non-Javadoc)
    * @see android.app.Dialog#show()
    */
    public void show(boolean interrupt) {
        // Cancelable is set after show, so it applies to the dialog that is already showing.
        super.show();
        setCancelable(interrupt);
    }

    /*
    * (non-Javadoc)
    * @see android.app.Dialog#show()
    */
    public void show(boolean interrupt, String text) {
        show(interrupt);
        setTextString(text);
    }

    /* (non-Javadoc)
     * @see android.app.Dialog#dismiss()
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
