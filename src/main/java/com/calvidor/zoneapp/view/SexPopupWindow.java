/*
 * Shows a drop-down popup offering two choices, man and woman, and closes it after a tap. The
 * tapped choice goes to the listener passed to the constructor as SEX_MAN or SEX_WOMEN.
 * showPopupWindow toggles it: a call while hidden shows it under the anchor view, and a call while
 * shown closes it.
 */
package com.calvidor.zoneapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.calvidor.zoneapp.R;

public class SexPopupWindow extends PopupWindow {

	protected static final String TAG = "SexPopupWindow";

	/** 男 */
	public static final int SEX_MAN = 1;
	/** 女 */
	public static final int SEX_WOMEN = 2;
	
	private ISexListener mSexListener;



	@SuppressLint("InflateParams")
	public SexPopupWindow(Context context, int width, ISexListener sexListener) {
		View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_sex, null);
		setContentView(view);
		this.setWidth(width);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable together with outside-touchable lets a tap outside the popup close it, and the
		// transparent background keeps the popup's own layout visible.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		ColorDrawable dw = new ColorDrawable(android.graphics.Color.TRANSPARENT);
		this.setBackgroundDrawable(dw);
		// 设置按钮监听
		view.findViewById(R.id.txt_sex_man).setOnClickListener(mClickListener);
		view.findViewById(R.id.txt_sex_women).setOnClickListener(mClickListener);
		
		mSexListener = sexListener;
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when the
	 * constructor registers it on both option views.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.txt_sex_man: {
				mSexListener.onSexSelected(SEX_MAN);
				break;
			}
			case R.id.txt_sex_women: {
				mSexListener.onSexSelected(SEX_WOMEN);
				break;
			}
			default:
				break;
			}
			// Closes after every tap, even one whose id matches neither option.
			dismiss();
		}
	};

	/**
	 * 显示popupWindow
	 * 
	 * @param parent
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent);
		} else {
			this.dismiss();
		}
	}

	public interface ISexListener{
		
		public void onSexSelected(int sex);
	}
}
