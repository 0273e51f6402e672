/*
 * Shows a non-cancelable custom DialogBox holding an inflated progress bar and label, with one
 * button whose click dismisses it and calls onPositive. updateProgress and dismiss only post
 * messages to a Handler bound to the main looper, so callers on any thread reach the widgets
 * through the UI thread.
 */
package com.calvidor.update.lib.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvidor.update.lib.R;

import java.text.DecimalFormat;
import java.util.HashMap;

public class ProgressDialog implements View.OnClickListener {

    private static final String TAG = "ProgressDialog";

    private static final int ACTION_UPDATE = 0;
    private static final int ACTION_DISMISS = 1;

    private ProgressBar pbProgress;
    private TextView tvProgress;

    private Context mContext;
    /**
     * The pattern "#" formats with no decimals, rounding half-even, so 42.6 becomes "43" and 42.5
     * becomes "42".
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("#");

    private DialogBox mDialogBox;
    private IDialogListener mDialogListener;

    /**
     * Leaves the dialog, listener and widgets null; handled messages then skip the widget updates
     * and the dismissal.
     */
    public ProgressDialog(){}

    public ProgressDialog(Context context, IDialogListener dialogListener){
        mContext = context;
        mDialogListener = dialogListener;
        mDialogBox = new DialogBox(context, DialogBox.TYPE_CUSTOM);
        mDialogBox.setTitle(context.getString(R.string.update_pf_downlading_dialog_title));
        DialogBox.Btn negBtn= new DialogBox.Btn();
        negBtn.text = context.getString(R.string.update_pf_cancel);
        negBtn.resourceId = R.drawable.update_pf_dialog_bg;
        negBtn.onClickListener = this;
        HashMap<String, DialogBox.Btn> map = new HashMap<String, DialogBox.Btn>();
        // Stored under the positive key because setButtons fills slot 0 from it; as the only
        // button, it also widens the row padding.
        map.put(DialogBox.Key_POSITIVE_BUTTON, negBtn);
        mDialogBox.setButtons(createDownloadView(context), map);
        mDialogBox.setCancelable(false);
        mDialogBox.show();
    }

    private View createDownloadView(Context context){
        View root = View.inflate(context, R.layout.update_pf_download_upgrade_file, null);
        pbProgress = (ProgressBar) root.findViewById(R.id.pf_current_progress);
        tvProgress = (TextView) root.findViewById(R.id.pf_download_text);
        return root;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        mDialogListener.onPositive();
    }

    public void dismiss(){
        Message message = mHandler.obtainMessage();
        message.what = ACTION_DISMISS;
        message.sendToTarget();
    }

    public void updateProgress(Double progress){
        Message message = mHandler.obtainMessage();
        message.what = ACTION_UPDATE;
        message.obj = progress;
        message.sendToTarget();
    }

    private void setProgress(Double progress){
        String strProgress = mDecimalFormat.format(progress);
        Log.i(TAG, "Progress: " + strProgress + "%");
        // The bar stops moving once it reaches its maximum; parseInt reads the rounded string, so
        // 42.6 sets it to 43.
        if(pbProgress != null && pbProgress.getProgress() != pbProgress.getMax()){
            pbProgress.setProgress(Integer.parseInt(strProgress));
        }
        if(tvProgress != null){
            tvProgress.setText(mContext.getResources().getString(R.string.update_pf_downloading_upgrade_file) + strProgress + "%");
        }
    }

    /**
     * Both actions run on the UI thread whatever thread posted them; ACTION_UPDATE expects a
     * Double in obj.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == ACTION_UPDATE){
                setProgress((Double) msg.obj);
            } else if(msg.what == ACTION_DISMISS){
                if(mDialogBox != null){
                    mDialogBox.dismiss();
                }
            }
        }
    };

}
