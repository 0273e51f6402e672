/*
 * Two-button confirmation for deleting an alarm, shown as soon as it is constructed through a
 * separate AlertDialog using the dialog_delete_alarm_time layout. Callers attach listeners to the
 * confirm and cancel buttons. Neither button closes the dialog on its own, so the listeners must
 * call dismiss, which closes the inner dialog.
 */
package com.calvidor.zoneapp.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;

import com.calvidor.managementlib.utils.ScreenUtils;
import com.calvidor.zoneapp.R;

/**
 * 确定删除闹钟Dialog
 * 
 */
public class DeleteAlarmRemindDialog extends AlertDialog {
    private Context mContext;
    private AlertDialog mDialog;
    private Window mWindow;
    /** 确认按钮 */
    private Button btnSure;
    /** 取消按钮 */
    private Button btnCancel;

    public DeleteAlarmRemindDialog(Context context) {
        super(context);
        mContext = context;
        initDialog();
    }

    private void initDialog() {
        mDialog = new AlertDialog.Builder(mContext).create();
        // The dialog is shown first so that the custom layout replaces the content AlertDialog
        // sets up on show.
        mDialog.show();
        mWindow = mDialog.getWindow();
        mWindow.setContentView(R.layout.dialog_delete_alarm_time);
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        // The width is 3.3/5, or 66% of the screen; for example, 1080 px gives 712.8, truncated to
        // 712.
        int mWidth = (int) (screenWidth / 5.0f * 3.3f);
        mWindow.setLayout(mWidth, LayoutParams.WRAP_CONTENT);
        btnSure = (Button) mWindow.findViewById(R.id.btn_delete_alarm_sure);
        btnCancel = (Button) mWindow.findViewById(R.id.btn_delete_alarm_cancel);
    }

    public void setSureListener(View.OnClickListener clickListener) {
        btnSure.setOnClickListener(clickListener);
    }

    public void setCancelListener(View.OnClickListener clickListener) {
        btnCancel.setOnClickListener(clickListener);
    }

    @Override
    public void dismiss() {
        // Closes the inner dialog, since this outer instance was never shown.
        mDialog.dismiss();
    }

}
