/*
 * Builds a phone-verification popup with a phone field, a code field and get-code, confirm and
 * cancel buttons, and hands those widgets to callers. The constructor creates and shows a separate
 * inner AlertDialog at once and fills its window from the layout, so every getter and setter acts
 * on views of that inner dialog. Callers read the two EditText fields and attach click listeners,
 * and closing goes through dismiss, which closes the inner dialog.
 */
package com.calvidor.zoneapp.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.calvidor.managementlib.log.LogConsts;
import com.calvidor.managementlib.utils.ScreenUtils;
import com.calvidor.zoneapp.R;

/**
 * 自定义弹出dialog
 */
public class VerifyPhoneDialog extends AlertDialog {
    protected static final String TAG = LogConsts.TAG_PREFIX
            + "VerifyPhoneDialog";

    /**
     * Kept for building the inner dialog and for measuring the screen width.
     */
    private Context mContext = null;

    /**
     * The dialog actually on screen; every widget field below belongs to its window.
     */
    private AlertDialog mAlertDialog = null;

    private Window mWindow = null;

    private EditText edtAuthcode = null;
    private EditText etPhone = null;
    private Button btnGetAuthcode = null;
    private Button btnSure = null;
    private Button btnCancel = null;

    public VerifyPhoneDialog(Context context) {
        super(context);
        this.mContext = context;
        initDialog();
    }

    /**
     * 初始化Dialog弹框
     */
    private void initDialog() {
        mAlertDialog = new AlertDialog.Builder(mContext).create();
        // Tapping outside the dialog does not close it.
        mAlertDialog.setCanceledOnTouchOutside(false);
        // AlertDialog installs its own content when first shown, so it is shown before
        // setContentView; the custom layout set next then stays in place and the findViewById
        // lookups below can find its views.
        mAlertDialog.show();
        mWindow = mAlertDialog.getWindow();
        mWindow.setContentView(R.layout.dialog_verify_phone);

        int width = ScreenUtils.getScreenWidth(mContext);
        // Sets the width to 3.8/5 (76%) of the screen, e.g. 1080 px gives 1080 / 5.0 * 3.8 =
        // 820.8, truncated to 820.
        width = (int) (width / 5.0f * 3.8f);
        mWindow.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        // Clearing these flags lets the EditText fields take focus and receive soft-keyboard
        // input, and the next line asks for the keyboard to appear when the dialog opens.
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Each lookup returns null if the layout lacks that id, and the setters below would then
        // throw NullPointerException.
        etPhone = (EditText) mWindow.findViewById(R.id.et_phone);
        edtAuthcode = (EditText) mWindow.findViewById(R.id.edt_changephone_dialog_authcode);
        btnGetAuthcode = (Button) mWindow.findViewById(R.id.btn_change_phone_dialog_get_authcode);
        btnSure = (Button) mWindow.findViewById(R.id.btn_change_phone_dialog_sure);
        btnCancel = (Button) mWindow.findViewById(R.id.btn_change_phone_dialog_cancel);

    }

    /**
     * 获取输入的电话号码
     * @return 电话号码输入框
     */
    public EditText getPhoneEditText() {
        return etPhone;
    }

    /**
     * 获取输入的验证码
     *
     * @return 验证码输入框
     */
    public EditText getAuthcodeEditText() {
        return edtAuthcode;
    }

    /**
     * 发送验证码的监听接口
     *
     * @param clickListener
     */
    public void setGetAuthcodeClickListener(View.OnClickListener clickListener) {
        btnGetAuthcode.setOnClickListener(clickListener);
    }

    /**
     * 设置发送验证码的默认文字内容
     *
     * @param authcode
     */
    public void setAuthcodeBtnText(String authcode) {
        btnGetAuthcode.setText(authcode);
    }

    /**
     * 验证码按钮是否可用
     *
     * @param isEnable
     */
    public void setsetAuthcodeBtnEnable(boolean isEnable) {
        // A disabled button does not deliver clicks to the listener set through
        // setGetAuthcodeClickListener.
        btnGetAuthcode.setEnabled(isEnable);
    }

    /**
     * 设置确定按钮监听接口
     *
     * @param clickListener
     */
    public void setSureClickListener(View.OnClickListener clickListener) {
        btnSure.setOnClickListener(clickListener);
    }

    /**
     * 设置取消按钮的监听接口
     *
     * @param clickListener
     */
    public void setCancelClickListener(View.OnClickListener clickListener) {
        btnCancel.setOnClickListener(clickListener);
    }

    /**
     * 关闭dialog
     */
    @Override
    public void dismiss() {
        // Closes only the inner dialog created in initDialog; super.dismiss is not called.
        mAlertDialog.dismiss();
    }
}
