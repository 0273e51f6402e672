/*
 * Lets the user edit a consultation's title and content, prefilled from the launching intent. On
 * submit it turns them into query parameters on the hospital mobile site's edit-consult page. The
 * resulting page address goes back to the caller as the activity result instead of being sent from
 * here, and cancel just closes without setting a result.
 */
package com.calvidor.zoneapp.health;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calvidor.managementlib.utils.ToolHelp;
import com.calvidor.zoneapp.R;

/**
 * 编辑网络咨询：修改标题与内容后提交，返回（RESULT_OK，extra "url"）医院网站上提交该咨询的页面地址，
 * 由H5页面加载后回报结果（GetConsultHandlerResult）
 */
public class ConsultationDialog extends Activity {
    private static final String PATH_EDIT_CONSULT = "/Medical/NetWorkMedical/EditConsult";
    private EditText mTitleView;
    private EditText mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_consultation);
        mTitleView = (EditText) findViewById(R.id.et_consult_title);
        mContentView = (EditText) findViewById(R.id.et_consult_content);
        mTitleView.setText(getIntent().getStringExtra("title"));
        mContentView.setText(getIntent().getStringExtra("content"));
        ((Button) findViewById(R.id.btn_consult_submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        ((Button) findViewById(R.id.btn_consult_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Content is required while the title may be empty; both are trimmed first, so whitespace-only
     * content is rejected with a toast and the dialog stays open.
     */
    private void submit() {
        String title = mTitleView.getText().toString().trim();
        String content = mContentView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.consult_content_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = getIntent();
        Uri.Builder url = Uri.parse(ToolHelp.getInstance(this).getHospitalInfo().getMobileSiteUrl() + PATH_EDIT_CONSULT).buildUpon();
        // RecordId is added only when an existing record is being edited; missing int extras
        // default to 0, so an unset srcTypeId still sends SrcTypeId=0.
        if (intent.getBooleanExtra("isEditConsult", false)) {
            url.appendQueryParameter("RecordId", String.valueOf(intent.getIntExtra("recordId", 0)));
        }
        // Uri.Builder percent-encodes each value, so free text in Title and Content may hold
        // spaces or symbols; PatientId comes from the user info that ToolHelp holds.
        url.appendQueryParameter("SrcTypeId", String.valueOf(intent.getIntExtra("srcTypeId", 0)))
                .appendQueryParameter("SrcDataPkId", String.valueOf(intent.getIntExtra("srcDataPkId", 0)))
                .appendQueryParameter("PatientId", String.valueOf(ToolHelp.getInstance(this).getUserInfo(this).getiUserID()))
                .appendQueryParameter("Title", title)
                .appendQueryParameter("Content", content);
        setResult(RESULT_OK, new Intent().putExtra("url", url.build().toString()));
        finish();
    }
}
