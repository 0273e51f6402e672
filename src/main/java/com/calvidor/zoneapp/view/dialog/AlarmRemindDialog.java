/*
 * Shows a menu of three tappable text rows for an alarm as soon as it is constructed, using a
 * separately built AlertDialog whose window gets the dialog_edit_alarm layout. Callers attach
 * click listeners to the three rows afterwards. dismiss closes that inner dialog rather than this
 * instance, which itself is never shown.
 */
package com.calvidor.zoneapp.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.calvidor.managementlib.utils.ScreenUtils;
import com.calvidor.zoneapp.R;

/**
 * 编辑闹钟信息Dialog
 * 
 */
public class AlarmRemindDialog extends AlertDialog {
    private Context mContext;
    /**
     * This is the dialog actually displayed, and all window and dismiss work goes through it.
     */
    private AlertDialog mDialog;
    private Window mWindow;

    /** 编辑闹钟名称文本框 */
    private TextView txtEditAlarmCount;
    /** 编辑闹钟时间文本框 */
    private TextView txtEditAlarmTime;
    /** 文本框：删除提醒 */
    private TextView txtDeleteRemind;

    public AlarmRemindDialog(Context context) {
        super(context);
        mContext = context;
        initDialog();
    }

    /**
     * show() runs before the window is configured so that the custom layout replaces the content
     * AlertDialog installs when shown. findViewById only finds the rows after setContentView.
     */
    private void initDialog() {
        mDialog = new AlertDialog.Builder(mContext).create();
        mDialog.show();
        mWindow = mDialog.getWindow();
        mWindow.setContentView(R.layout.dialog_edit_alarm);
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        // The width is 2.7/5, or 54% of the screen; for example, 1080 px gives 583.2, truncated to
        // 583.
        int mWidth = (int) (screenWidth / 5.0f * 2.7f);
        mWindow.setLayout(mWidth, LayoutParams.WRAP_CONTENT);
        txtEditAlarmCount = (TextView) mWindow.findViewById(R.id.txt_alarm_edit_count);
        txtEditAlarmTime = (TextView) mWindow.findViewById(R.id.txt_alarm_edit_time);
        txtDeleteRemind = (TextView) mWindow.findViewById(R.id.txt_delete_remind);
    }

    /**
     * Each setter replaces any listener set earlier on the same row.
     */
    public void setEditAlarmCountListener(View.OnClickListener listener) {
        txtEditAlarmCount.setOnClickListener(listener);
    }

    public void setEditAlarmTimeListener(View.OnClickListener listener) {
        txtEditAlarmTime.setOnClickListener(listener);
    }

    public void setDeleteRemindListener(View.OnClickListener listener) {
        txtDeleteRemind.setOnClickListener(listener);
    }

    @Override
    public void dismiss() {
        // Closes the inner dialog, since this outer instance was never shown.
        mDialog.dismiss();
    }

}
