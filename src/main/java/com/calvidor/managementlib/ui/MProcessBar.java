/*
 * A ProgressBar that uses the pf_progress_bar drawable as its indeterminate animation. reset hides
 * a visible bar and shows it again at once.
 */
package com.calvidor.managementlib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.calvidor.managementlib.R;

/**
 * 进度条
 */
public class MProcessBar extends ProgressBar 
{

    public MProcessBar(Context context) 
    {
        super(context);
        initView(context);
        // Wrap-content parameters let the bar size itself to its drawable when it is added without
        // parameters, as in the MListView footer.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
    }

    public MProcessBar(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        initView(context);
    }
    public void reset()
    {
        // Only a visible bar is cycled; an invisible or gone bar keeps its state.
        if(this.getVisibility()==View.VISIBLE)
        {
            setVisibility(View.INVISIBLE);
            setVisibility(View.VISIBLE);
        }
    }
    private void initView(Context context) 
    {
        setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.pf_progress_bar));
    }

}
