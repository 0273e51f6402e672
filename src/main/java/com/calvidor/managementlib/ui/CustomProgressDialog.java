/*
 * A progress dialog that can close itself after a set delay. setTimeOut (or createProgressDialog)
 * stores the delay and the listener, and onStart then schedules a java.util.Timer task. The task
 * runs on the timer thread and sends an empty message to mHandler, which calls the listener and
 * then dismisses the dialog. onStop cancels a pending timer, so a dialog closed early never fires
 * its timeout. onCreate replaces the content with page_progressdialog.
 */
package com.calvidor.managementlib.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calvidor.managementlib.R;
import com.calvidor.managementlib.log.Logcat;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 进度条
 */
public class CustomProgressDialog extends ProgressDialog
{
    public static final String TAG = "CustomProgressDialog";
    public interface OnTimeOutListener
    {
        public void onTimeOut(CustomProgressDialog dialog);
    }
    /** 初始化超时 */
    public final static long initTimout = 30 * 1000;
    /** 超时时间， 取消则置0 */
    private long mTimeOut = 0;
    private OnTimeOutListener mTimeOutListener = null;
    private Timer mTimer = null;
    /**
     * Built with no looper argument, so it runs on the thread that creates the dialog and not on
     * the Timer thread. With no listener set, a timeout does nothing and the dialog stays open.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (mTimeOutListener != null)
            {
                mTimeOutListener.onTimeOut(CustomProgressDialog.this);
                CustomProgressDialog.this.dismiss();
            }
        };
    };


    public CustomProgressDialog(Context context)
    {
        super(context);
    }

    public CustomProgressDialog(Context context, int theme)
    {
        super(context, theme);
    }

    public void setTimeOut(long timeout, OnTimeOutListener timeOutListener)
    {
        mTimeOut = timeout;
        // Passing null keeps any listener set earlier; a timeout of 0 turns the timer off from the
        // next onStart.
        if (timeOutListener != null)
        {
            mTimeOutListener = timeOutListener;
        }
    }

    @Override
    protected void onStop()
    {
        Logcat.i(TAG, "------------onStop()----------");
        super.onStop();
        if (mTimer != null)
        {
            // Cancelling here stops a pending timeout from firing after the dialog has closed.
            // Nulling the field lets the next onStart build a fresh Timer, because a cancelled
            // Timer cannot schedule again.
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onStart()
    {
        Logcat.i(TAG, "------------onStart()----------");
        super.onStart();
        // Each start schedules one task; with mTimeOut 30000 it fires 30 s after the dialog
        // starts.
        if (mTimeOut != 0)
        {
            mTimer = new Timer();
            TimerTask timerTast = new TimerTask()
            {
                @Override
                public void run()
                {
                    Message msg = mHandler.obtainMessage();
                    mHandler.sendMessage(msg);
                }
            };
            mTimer.schedule(timerTast, mTimeOut);
        }

    }

    public static CustomProgressDialog createProgressDialog(Context context, int theme,
                                                            long timeout, OnTimeOutListener timeOutListener)
    {
        CustomProgressDialog progressDialog = new CustomProgressDialog(context, theme);
        // A zero timeout leaves the dialog without a timer, and the listener is then ignored.
        if (timeout != 0)
        {
            progressDialog.setTimeOut(timeout, timeOutListener);
        }
        return progressDialog;
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_progressdialog);
    }

    /**
     * @param isCancel
     *        是否可取消
     */
    public void show(boolean isCancel)
    {
        super.show();
        setCancelable(isCancel);
    }

    public void show(boolean isCancel, String msg)
    {
        show(isCancel);
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
    }

}
