/*
 * Confirmation screen built as an activity. onCreate reads three extras to set the text, hide the
 * title and show the cancel button; ok and cancel take a View, so they can serve as click handlers
 * for the two buttons.
 */
package com.calvidor.hxsdklib.chatuidemo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvidor.hxsdklib.R;
import com.calvidor.hxsdklib.applib.controller.Base_Activity;

/**
 * 对话框样式的确认界面。extras：msg 提示内容，cancel 是否显示取消按钮，titleIsCancel 是否隐藏标题。
 * 确定返回 RESULT_OK，取消或返回键为 RESULT_CANCELED。
 */
public class AlertDialog extends Base_Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(R.id.title);
        TextView message = (TextView) findViewById(R.id.alert_message);
        Button cancel = (Button) findViewById(R.id.btn_cancel);
        // A missing msg extra gives null, and the message view then shows no text.
        message.setText(getIntent().getStringExtra("msg"));
        // Both flags default to false: the title stays visible and the cancel button keeps the
        // visibility set in the layout.
        if (getIntent().getBooleanExtra("titleIsCancel", false)) {
            title.setVisibility(View.GONE);
        }
        if (getIntent().getBooleanExtra("cancel", false)) {
            cancel.setVisibility(View.VISIBLE);
        }
    }

    public void ok(View view) {
        setResult(RESULT_OK);
        finish();
    }

    public void cancel(View view) {
        // No setResult call, so the caller gets RESULT_CANCELED, the same as for the back key.
        finish();
    }
}
