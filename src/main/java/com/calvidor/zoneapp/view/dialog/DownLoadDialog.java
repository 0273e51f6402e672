/*
 * Non-cancelable progress dialog for an app download. The public constructors theme it, set the
 * update_progressbar layout at 80% of the window width, and find the title, the percent label and
 * the progress bar, but they do not show it. Because back press and outside touches are ignored,
 * the dialog stays until code dismisses it, and updateProgress refreshes it in the meantime.
 */
package com.calvidor.zoneapp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.utils.DensityUtil;

/**
 * @Description: 下载APP使用的ProgressBar
 */
public class DownLoadDialog extends Dialog {

    private TextView tvtitle;
    
    private TextView tvProgress;

    private ProgressBar pbar;
    
    public DownLoadDialog(Context context) {
        this(context, R.style.MyDialogStyle);
    }
    
    
    public DownLoadDialog(Context context, int themeResId) { 
        super(context, themeResId); 
        setContentView(R.layout.update_progressbar);  
        
        int screenwidth = DensityUtil.getInstance(context).getWindowWidth();
        // For example, a window width of 1080 px gives 864.
        getWindow().setLayout((int) (screenwidth * 0.8), LayoutParams.WRAP_CONTENT); 
        
        initView();
        initListener();
        
    } 

    /**
     * Skips the layout and the view lookup, so setTitle and updateProgress throw on instances
     * built this way.
     */
    protected DownLoadDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    
    private void initView() {
        
        tvtitle = (TextView) findViewById(R.id.dialog_tv_title);
        
        tvProgress = (TextView) findViewById(R.id.dialog_tv_percent);
        
        pbar = (ProgressBar) findViewById(R.id.dialog_progress_bar);

    }

    private void initListener() {

        setCancelable(false);
        setCanceledOnTouchOutside(false);


    }
    
    
    public void setTitle(String title){
        tvtitle.setText(title);
    }


    /**
     * The label and the bar take the same value; for example, 42 shows "42%". The bar clamps the
     * value to its own range, while the label prints it as given.
     */
    public void updateProgress(int progress){
        tvProgress.setText(progress+"%");
        pbar.setProgress(progress);
    }

}
