/*
 * General message dialog with a title, content text and up to three text buttons. On construction
 * it builds and shows a separate AlertDialog whose window carries the common_dialog layout.
 * Callers then configure it through setters for text, click listeners, visibility, color and text
 * size, each forwarding to one view. cancel and setLayout act on the inner dialog and its window.
 * The title divider starts hidden and changes only through setTitleVisibility.
 */
package com.calvidor.zoneapp.view.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.calvidor.managementlib.utils.ScreenUtils;
import com.calvidor.zoneapp.R;

@SuppressLint("NewApi")
public class CommonDialog extends AlertDialog{
	private TextView title ;
	private TextView content ;
	private TextView leftButton ;
	private TextView rightButton ;
	private TextView centreButton ;
	private View line;
	private AlertDialog dialog;
	/**
	 * Window of the inner dialog, resized at construction and again by setLayout.
	 */
	private Window window;
	private Context context ;

	public CommonDialog(Context context) {
		super(context);
		this.context = context ;
		getDialogInstance();
	}
	/**
	 * This method is public, but calling it again builds and shows a second inner dialog and
	 * repoints every view field at it.
	 */
	public void getDialogInstance() {
		dialog = new AlertDialog.Builder(context).create();
		dialog.show() ;
		window = dialog.getWindow();
		window.setContentView(R.layout.common_dialog);
		
		int screenWidth = ScreenUtils.getScreenWidth(context);
		// Integer division happens before the multiply, so the width is 6/8 of the screen rounded
		// down in eighths. For example, 1080 gives 135*6 = 810, and 1085 also gives 810.
		int width = screenWidth/8*6;
		window.setLayout(width, LayoutParams.WRAP_CONTENT);

		line =  window.findViewById(R.id.d_dialog_line);
		// The divider stays hidden until setTitleVisibility makes it visible along with the title.
		line.setVisibility(View.GONE);
		title =  (TextView)window.findViewById(R.id.id_dialog_title);
		content =  (TextView)window.findViewById(R.id.id_dialog_content);
		leftButton =  (TextView)window.findViewById(R.id.id_dialog_btn_left);
		centreButton =  (TextView)window.findViewById(R.id.id_dialog_btn_centre);
		rightButton =  (TextView)window.findViewById(R.id.id_dialog_btn_right);
	}
	
	
	public void setTitle(String titleString){
		title.setText(titleString);
	}
	public void setContent(String message){
		content.setText(message);
	}
	public void setLeftButtonText(String lfText){
		leftButton.setText(lfText);
	}
	public void setCentreButtonText(String ctText){
		centreButton.setText(ctText);
	}
	public void setRightButtonText(String rText){
		rightButton.setText(rText);
	}
	
	public void setLeftButtonOnClickListener(View.OnClickListener listenter){
		leftButton.setOnClickListener(listenter);
	}
	public void setCentreButtonOnClickListener(View.OnClickListener listenter){
		centreButton.setOnClickListener(listenter);
	}
	public void setRightButtonOnClickListener(View.OnClickListener listenter){
		rightButton.setOnClickListener(listenter);
	}
	
	/**
	 * @param visibility 填VISIBLE   INVISIBLE   GONE三界面其中一个
	 */
	public void setTitleVisibility(int visibility){
		// The title and the divider always share one visibility value; for example, passing
		// View.GONE removes both.
		title.setVisibility(visibility);
		line.setVisibility(visibility);
	}
	public void setContentVisibility(int visibility){
		content.setVisibility(visibility);
	}
	public void setLeftButtonVisibility(int visibility){
		leftButton.setVisibility(visibility);
		
	}
	public void setCentreButtonVisibility(int visibility){
		centreButton.setVisibility(visibility);
	}
	public void setRightButtonVisibility(int visibility){
		rightButton.setVisibility(visibility);
	};
	
	public void setTitleColor(int color){
		title.setTextColor(color);
	}
	
	public void setContentColor(int color){
		content.setTextColor(color);
	}
	public void setLeftButtonTextColor(int color){
		leftButton.setTextColor(color);
	}
	
	public void setCentreButtonColor(int color){
		centreButton.setTextColor(color);
	}
	public void setRightButtonColor(int color){
		rightButton.setTextColor(color);
	}

	
	//跟字体大小相关
	public void setTitleSize(Float size){
		// The boxed Float is unboxed here, so null throws NullPointerException.
		// TextView.setTextSize(float) treats the value as scaled pixels (sp).
		title.setTextSize(size);
	}
	public void setContentSize(Float size){
		content.setTextSize(size);
	}
	public void setLeftButtonTextSize(Float size){
		leftButton.setTextSize(size);
	}
	
	public void setCentreButtonTextSize(Float size){
		centreButton.setTextSize(size);
	}
	public void setRightButtonTextSize(Float size){
		rightButton.setTextSize(size);
	}
	
	
	/**
	 * Cancels the inner dialog that is actually on screen, since this outer instance was never
	 * shown.
	 */
	public void cancel() {
		dialog.cancel();
	}
	
	public void setLayout(int width,int height){
		// Replaces the 6/8 width set at construction; it takes pixel sizes or LayoutParams
		// constants such as WRAP_CONTENT.
		window.setLayout(width, height);
	}
	
	
}
