/*
 * Date-and-time picker dialog that builds and immediately shows a separate AlertDialog holding the
 * dialog_picker layout, optionally seeded with an initial date string. Callers attach a listener
 * to the save button and read the picked value with getThePickerString. They close it with cancel,
 * which acts on the inner dialog.
 */
package com.calvidor.zoneapp.view.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.view.CustomDateAndTimePicker;

/**
 * 日期时间选择Dialog
 * 
 * 
 */
public class DateAndTimePickerDialog extends AlertDialog {

	private AlertDialog dialog;
	private CustomDateAndTimePicker mPicker;
	private TextView saveButton;
	public DateAndTimePickerDialog(Context context,String date) {
		super(context);
		dialog = new AlertDialog.Builder(context).create();
		initInstance(date);
	}

	@SuppressLint("NewApi")
	public DateAndTimePickerDialog(Context context, int theme,String date) {
		super(context, theme);
		// The theme is applied to the inner dialog, which is the one displayed.
		dialog = new AlertDialog.Builder(context,theme).create();
		initInstance(date);
	}

	private void initInstance(String date) {
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_picker);
        // Clearing both flags lets the window take focus and work with the input method.
        // SOFT_INPUT_STATE_VISIBLE asks for the keyboard to show when the window gains focus.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		mPicker = (CustomDateAndTimePicker) window.findViewById(R.id.id_main_picker);
		saveButton = (TextView) window.findViewById(R.id.id_dialog_save);
		
		// A null or empty date leaves the picker at its starting value. Any other string is passed
		// as is, in whatever format CustomDateAndTimePicker.setDate accepts.
		if(date!=null && !date.equals("")){
			mPicker.setDate(date);
		}
	}

	public String getThePickerString(){
		// Returns the picker's own formatted string for the current selection.
		return mPicker.getPickerString();
	}


	public void setButtonOnClickListener(View.OnClickListener listenter){
		saveButton.setOnClickListener(listenter);
	}
	
	public void cancel() {
		dialog.cancel();
	}
	

}
