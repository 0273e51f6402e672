/*
 * Keeps one loading dialog per activity in static state behind a lazily created singleton, and
 * gives that dialog a timeout. initContext must run first: it stores the activity and builds the
 * nested dialog with a 60-second default, and the other instance methods dereference that dialog.
 * showDialog shows it only when the activity is not finishing and is on top of the running task.
 * While the dialog is started, a Timer counts down. On expiry the timer thread posts to a Handler,
 * which shows a toast, calls the listener and dismisses the dialog; onStop cancels the timer.
 */
package com.calvidor.hxsdklib.chatuidemo.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.calvidor.hxsdklib.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>
 * 进度条帮助类
 * 1)用于显示进度条,同时设定超时时间，以及超时后的警告回调接口
 * 2)用于显示进度条
 * </p>
 *
 */
public class LoadDialogHelper {
    /**
     * 1 * 60 * 1000 = 60000 ms; setTimeOut also uses it in place of negative values.
     */
    private static final long INITTIMOUT = 1 * 60 * 1000;

    /**
     * Static, so every caller shares the dialog built for the activity passed last to initContext;
     * each new call replaces both fields.
     */
    private static CustomProgressDialog mProgressDialog = null;
    private static Activity mContext;


    /**
     * Throws NullPointerException until initContext has run; the same holds for every setter here
     * and for isShowProgress.
     */
    public void setTimeOutWithListener(long timeOut, ItimeOutListener mTimeOutListener) {
        mProgressDialog.setTimeOutWithListener(timeOut, mTimeOutListener);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mProgressDialog.setOnDismissListener(listener);
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        mProgressDialog.setOnKeyListener(onKeyListener);
    }


    public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        mProgressDialog.setOnCancelListener(cancelListener);
    }

    public boolean isShowProgress() {
        return mProgressDialog.isShowing();
    }

    /**
     * A new value applies at the next onStart; a timer already running keeps its old delay.
     */
    public void setTimeOut(long timeOut) {
        mProgressDialog.setTimeOut(timeOut);
    }

    /**
     * 获取Activity上下文
     *
     * @param ctx
     */
    public void initContext(Context ctx) {
        mContext = (Activity) ctx;
        // With a null listener a timeout only toasts and dismisses until setTimeOutWithListener
        // supplies a listener.
        mProgressDialog = CustomProgressDialog.createProgressDialog(ctx, null);
    }


    /**
     * The holder class loads on first call, so INSTANCE is built lazily and only once.
     */
    public static LoadDialogHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final LoadDialogHelper INSTANCE = new LoadDialogHelper();
    }

    private LoadDialogHelper() {
    }


    public void showDialog() {
        // initContext sets mContext together with mProgressDialog, so mContext is non-null once
        // this check passes.
        if (mProgressDialog == null || mContext.isFinishing()
                || !isCheckTopActivity()) {
            return;
        }
        mProgressDialog.show();
    }

    public void showDialog(boolean mCancelable) {
        if (mProgressDialog == null || mContext.isFinishing()
                || !isCheckTopActivity()) {
            return;
        }
        mProgressDialog.show(mCancelable);
    }

    public void closeDialog() {
        // Closing does not depend on the activity being on top, so the dialog is always dismissed.
        if (mProgressDialog == null) {
            return;
        }
        mProgressDialog.dismiss();
    }

    /**
     * 检查当前Activity是否在栈顶执行
     */
    private static boolean isCheckTopActivity() {
        boolean isTopStatus = false;
        if (mContext != null) {
            // Takes the front task's top activity and compares class names only, so any instance
            // of the same activity class counts as on top.
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            ComponentName topActivity = am.getRunningTasks(1).get(0).topActivity;
            String activityName = mContext.getClass().getName();
            isTopStatus = TextUtils.equals(topActivity.getClassName(), activityName);
        }
        return isTopStatus;
    }

    /**
     * Inside this file this nested class shadows the top-level CustomProgressDialog of the same
     * package.
     */
    static class CustomProgressDialog extends ProgressDialog {
        private ItimeOutListener mTimeOutListener = null;
        // 计时器
        private Timer mTimer = null;
        // 任务启动后的超时时间，0表示不计时
        private long mTimeOut = 0;

        /**
         * 构造函数
         *
         * @param context
         */
        public CustomProgressDialog(Context context) {
            super(context);
        }

        /**
         * 构造函数
         *
         * @param context
         * @param theme
         */
        public CustomProgressDialog(Context context, int theme) {
            super(context, theme);
        }

        // 超时监听任务完成
        @SuppressLint("HandlerLeak")
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String messageObje = (String) msg.obj;
                Toast.makeText(getContext(), messageObje, Toast.LENGTH_LONG).show();
                if (mTimeOutListener != null) {
                    mTimeOutListener.onTimeOut(messageObje);
                }
                // 关掉当前的弹出框
                if (isShowing()) {
                    // The isShowing check skips dismiss when the dialog closed before the timer
                    // fired.
                    dismiss();
                }
            }
        };

        public static CustomProgressDialog createProgressDialog(Context ctx, ItimeOutListener mTimeOutListener) {
            CustomProgressDialog progressDialog = new CustomProgressDialog(ctx, R.style.loading_dialog);
            progressDialog.setTimeOutWithListener(INITTIMOUT, mTimeOutListener);
            return progressDialog;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.page_progressdialog);
        }

        public void show(boolean interrupt) {
            // Set before super.show() so the flag is in force once the dialog appears.
            setCancelable(interrupt);
            super.show();
        }

        @Override
        public void show() {
            // Plain show() means show(false), so by default the user cannot cancel the dialog.
            show(false);
        }

        @Override
        public void dismiss() {
            super.dismiss();
        }

        private void setTimeOutWithListener(long timeOut, ItimeOutListener mTimeOutListener) {
            // The timeout is always replaced, but a null listener keeps the one already set.
            setTimeOut(timeOut);
            if (mTimeOutListener != null) {
                this.mTimeOutListener = mTimeOutListener;
            }
        }

        private void setTimeOut(long timeOut) {
            // 0 disables the timer; negatives fall back to the default. Example: -5 becomes 60000,
            // and 0 stays 0.
            if (timeOut >= 0) {
                mTimeOut = timeOut;
            } else {
                mTimeOut = INITTIMOUT;
            }
        }

        @Override
        protected void onStop() {
            // 停止计时
            super.onStop();
            if (mTimer != null) {
                // A dialog closed before the deadline never reports a timeout. A cancelled Timer
                // cannot schedule again, so the next onStart builds a new one.
                mTimer.cancel();
                mTimer = null;
            }
        }

        @Override
        public void onStart() {
            // 启动计时
            super.onStart();
            // Example: with 60000 ms the task runs once, 60 s after start, unless onStop cancels
            // it first.
            if (0 != mTimeOut) {
                mTimer = new Timer();
                TimerTask timerTast = new TimerTask() {
                    @Override
                    public void run() {
                        Message msg = mHandler.obtainMessage();
                        // The localized timeout text is read on the timer thread and passed to the
                        // handler in msg.obj.
                        msg.obj = getContext().getResources().getString(R.string.loadtimeout);
                        mHandler.sendMessage(msg);
                    }
                };
                mTimer.schedule(timerTast, mTimeOut);
            }
        }
    }

    /**
     * 超时后要执行的动作
     */
    public interface ItimeOutListener {
        void onTimeOut(String timeoutMsg);
    }
}
