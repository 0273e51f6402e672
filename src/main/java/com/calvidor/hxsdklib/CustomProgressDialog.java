/*
 * A ProgressDialog that can dismiss itself after a timeout. setTimeOut stores the delay and
 * listener, and onStart then schedules a Timer task. When the task fires, it posts a message to
 * mHandler, which calls the listener and dismisses the dialog on the handler's thread. onStop
 * cancels the timer, so a dialog closed early never reports a timeout. A timeout of 0 leaves
 * closing entirely to the caller.
 */
package com.calvidor.hxsdklib;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义的进度条，可进行超时时间回调操作
 *
 */
public class CustomProgressDialog extends ProgressDialog {
    public final static String TAG = "CustomProgressDialog";
    private TextView text;
    /**
     * 超时时间，如果设置的为0，则为默认的手动取消dismiss对话框
     */
    private long mTimeOut = 0;
    private OnTimeOutListener mTimeOutListener = null;
    private Timer mTimer = null;
    /**
     * 30 * 1000 = 30000 ms, i.e. 30 seconds.
     */
    public final static long initTimout = 30 * 1000;

    /**
     * Created during construction with the constructing thread's Looper, so the dialog must be
     * built on a Looper thread such as the UI thread. With no listener set, a fired timeout does
     * nothing and the dialog stays open.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mTimeOutListener != null) {
                mTimeOutListener.onTimeOut(CustomProgressDialog.this);
                dismiss();
            }
        }
    };

    public CustomProgressDialog(Context context) {
        super(context);
    }

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 设置超时回调,当time时间设置为0的时候，不会进行超时管理
     *
     * @param time           超时时间
     * @param timeOutListner 超时回调
     */
    public void setTimeOut(long time, OnTimeOutListener timeOutListner) {
        mTimeOut = time;
        // Passing null keeps any listener set earlier while still changing the delay.
        if (null != timeOutListner) {
            mTimeOutListener = timeOutListner;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling here stops a pending task from firing after the dialog has stopped; nulling
        // it lets the next onStart create a fresh Timer.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new Timer is made on each start. For example, a delay of 30000 fires once, 30 s after
        // show. Timer.schedule throws IllegalArgumentException for a negative delay.
        if (mTimeOut != 0) {
            mTimer = new Timer();
            TimerTask timerTast = new TimerTask() {
                @Override
                public void run() {
                    Message msg = mHandler.obtainMessage();
                    mHandler.sendMessage(msg);
                }
            };
            mTimer.schedule(timerTast, mTimeOut);
        }
    }

    public static CustomProgressDialog createProgressDialog(Context context,
                                                            int theme, long timeOut,
                                                            OnTimeOutListener listener) {
        CustomProgressDialog progressDialog = new CustomProgressDialog(context, theme);
        // With timeOut 0, setTimeOut is skipped, so the listener passed in is not stored.
        if (timeOut != 0) {
            progressDialog.setTimeOut(timeOut, listener);
        }
        return progressDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_progressdialog);
    }


    public void show(boolean onBackCanceled) {
        super.show();
        // Set after show so the back key cancels the dialog only when onBackCanceled is true.
        setCancelable(onBackCanceled);
    }

    public void show(boolean onBackCanceled, String txtmsg) {
        show(onBackCanceled);
        setTextString(txtmsg);
    }

    public void setTextString(String msg) {
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface OnTimeOutListener {
        public void onTimeOut(CustomProgressDialog cPD);
    }
}
