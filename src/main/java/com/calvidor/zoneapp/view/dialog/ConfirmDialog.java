/*
 * Single-button confirmation dialog that is a real Dialog subclass. The public constructors apply
 * MyDialogStyle by default, set the dialog_confirm layout, size the window and wire the confirm
 * button, but they do not show it. Back press and outside touches cannot cancel it, so it closes
 * only when caller code dismisses it.
 */
package com.calvidor.zoneapp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.utils.DensityUtil;

/**
 * @Description:  自定义确认对话框
 */
public class ConfirmDialog extends Dialog {

    private TextView tvtitle;
    
    private TextView tvConfirm;
    
    /**
     * This must be non-null for the public constructors, because a confirm tap calls it without a
     * check.
     */
    private ConfirmDialog.DialogConfirmListener dialogConfirmListener;
    
    public ConfirmDialog(Context context, ConfirmDialog.DialogConfirmListener dialogConfirmListener) {
        this(context, R.style.MyDialogStyle, dialogConfirmListener);
    }
    
    
    public ConfirmDialog(Context context, int themeResId, ConfirmDialog.DialogConfirmListener dialogConfirmListener) { 
        super(context, themeResId); 
        setContentView(R.layout.dialog_confirm);  
        
        int screenwidth = DensityUtil.getInstance(context).getWindowWidth();
        // The width is 60% of the window width; for example, 1080 px gives 648.
        getWindow().setLayout((int) (screenwidth * 0.6), LayoutParams.WRAP_CONTENT); 
        
        this.dialogConfirmListener = dialogConfirmListener;
        initView();
        
        initListener();
        
    } 

    /**
     * Skips setContentView and initView, so tvtitle stays null and setTitle throws on instances
     * built this way.
     */
    protected ConfirmDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    
    private void initView() {
        
        tvtitle = (TextView) findViewById(R.id.dialog_tv_title);
       
        tvConfirm = (TextView) findViewById(R.id.dialog_tv_confirm);

    }

    private void initListener() {

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        
        tvConfirm.setOnClickListener(new android.view.View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The tap does not dismiss the dialog, so the listener must call dismiss if the
                // dialog should close.
                dialogConfirmListener.onDialogConfirmListener();
            }
        });

    }
    
    
    public void setTitle(String title){
        tvtitle.setText(title);
    }




    public interface DialogConfirmListener {
       void onDialogConfirmListener();
    }



}
