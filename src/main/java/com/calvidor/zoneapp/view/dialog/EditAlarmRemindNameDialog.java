/*
 * Text-entry dialog with one input field and confirm and cancel buttons. It is shown as soon as it
 * is constructed, through a separate AlertDialog holding the dialog_edit_alarm_count layout.
 * Callers read or prefill the field through getEditText and attach button listeners. They close it
 * with dismiss, which acts on the inner dialog.
 */
package com.calvidor.zoneapp.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.calvidor.managementlib.utils.ScreenUtils;
import com.calvidor.zoneapp.R;

/**
 * 编辑闹钟名称Dialog
 * 
 */
public class EditAlarmRemindNameDialog extends AlertDialog {
    private Context mContext;
    private AlertDialog mDialog;
    private Window mWindow;
    /** 输入框 */
    private EditText edtAlarmCount;
    /** 确认按钮 */
    private Button btnSure;
    /** 取消按钮 */
    private Button btnCancel;

    public EditAlarmRemindNameDialog(Context context) {
        super(context);
        mContext = context;
        initDialog();
    }

    private void initDialog() {
        mDialog = new AlertDialog.Builder(mContext).create();
        mDialog.show();
        mWindow = mDialog.getWindow();
        mWindow.setContentView(R.layout.dialog_edit_alarm_count);
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        // The width is 3/5, or 60% of the screen; for example, 1080 px gives 648.
        int mWidth = (int) (screenWidth / 5.0f * 3.0f);
        mWindow.setLayout(mWidth, LayoutParams.WRAP_CONTENT);
        // Clearing these flags lets the window and its EditText take focus and connect to the
        // keyboard. SOFT_INPUT_STATE_VISIBLE then asks for the keyboard to open.
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        edtAlarmCount = (EditText) mWindow.findViewById(R.id.edt_alarm_count);
        btnSure = (Button) mWindow.findViewById(R.id.btn_alarm_count_sure);
        btnCancel = (Button) mWindow.findViewById(R.id.btn_alarm_count_cancel);
    }

    /**
     * Returns the live field, so reading its text in the confirm listener gives the current input.
     */
    public EditText getEditText() {
        return edtAlarmCount;
    }

    public void setSureListener(View.OnClickListener clickListener) {
        btnSure.setOnClickListener(clickListener);
    }

    public void setCancelListener(View.OnClickListener clickListener) {
        btnCancel.setOnClickListener(clickListener);
    }

    @Override
    public void dismiss() {
        mDialog.dismiss();
    }

}
