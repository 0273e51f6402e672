/*
 * Five-tab bottom navigation bar that inflates its own layout and keeps the tab radio buttons and
 * their tip badges in parallel arrays indexed 0 to 4. It enforces single selection by hand.
 * Checking any button runs onCheckedChanged, which passes the button's index to itemSelected; that
 * unchecks every other button and then reports the index to the registered OnTabSelectedListener.
 * selectItem drives the same path from code, and showTip toggles a badge by the same index.
 */
package com.calvidor.zoneapp.view.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.interfaces.OnTabSelectedListener;

public class BottomBar extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

	/**
	 * This stays null until setOnBottomBarItemClickListener is called, and selections made before
	 * that are not reported.
	 */
	OnTabSelectedListener callBack;
	/**
	 * Index i of this array and of tvTips refer to the same tab. Any position outside 0..4 throws
	 * ArrayIndexOutOfBoundsException in the methods that take one.
	 */
	private RadioButton rbuttons[] = new RadioButton[5];
	private TextView tvTips[] = new TextView[5];

	public BottomBar(Context context) {
		this(context, null);
	}

	public BottomBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// initViews must run before initListener, because the listener loop dereferences the
		// buttons found there.
		initViews(context);
		initListener();
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.bottombar_main, this);

		rbuttons[0] = (RadioButton) findViewById(R.id.rbtn_tab_item_myservice);
		rbuttons[1] = (RadioButton) findViewById(R.id.rbtn_tab_item_house);
		rbuttons[2] = (RadioButton) findViewById(R.id.rbtn_tab_item_nethospital);
		rbuttons[3] = (RadioButton) findViewById(R.id.rbtn_tab_item_healthcircle);
		rbuttons[4] = (RadioButton) findViewById(R.id.rbtn_tab_item_myspace);

		tvTips[0] = (TextView) findViewById(R.id.tv_tab_item_myservice_tips);
		tvTips[1] = (TextView) findViewById(R.id.tv_tab_item_house_tips);
		tvTips[2] = (TextView) findViewById(R.id.tv_tab_item_nethospital_tips);
		tvTips[3] = (TextView) findViewById(R.id.tv_tab_item_healthcircle_tips);
		tvTips[4] = (TextView) findViewById(R.id.tv_tab_item_myspace_tips);

		// 设置第一个按钮顶部的图标
		Drawable image = context.getResources().getDrawable(
				R.drawable.logo_qq);
		// setCompoundDrawables draws nothing for a drawable without bounds, so a 99 by 99 pixel
		// box starting at (1,1) is set here.
		image.setBounds(1, 1, 100, 100);
		rbuttons[0].setCompoundDrawables(null, image, null, null);
	}

	private void initListener() {

		for (RadioButton btn : rbuttons) {
			btn.setOnCheckedChangeListener(this);
		}

	}

	/**
	 * Checking the button fires onCheckedChanged, so the callback is reported just as for a tap.
	 * If the button is already checked, no change event occurs and no callback fires.
	 */
	public void selectItem(int pos) {
		rbuttons[pos].setChecked(true);
	}

	public void showTip(int position, boolean flag) {
		// INVISIBLE rather than GONE keeps the badge's space, so hiding a tip does not shift the
		// tab layout.
		if (flag)
			tvTips[position].setVisibility(View.VISIBLE);
		else
			tvTips[position].setVisibility(View.INVISIBLE);
	}

	public void setOnBottomBarItemClickListener(OnTabSelectedListener callBack) {
		this.callBack = callBack;
	}

	/**
	 * Unchecking the other buttons re-enters onCheckedChanged for each one. Those calls see
	 * isChecked false and do nothing, so the callback fires once per selection.
	 */
	private void itemSelected(int position) {
		for (int i = 0; i < rbuttons.length; i++) {
			if (i != position)
				rbuttons[i].setChecked(false);
		}
		if (callBack != null)
			callBack.onSelected(position);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Matches the sender by view id and reacts only when it has just become checked;
		// unchecking events fall through without effect.
		if (buttonView.getId() == rbuttons[0].getId()) {
			if (rbuttons[0].isChecked())
				itemSelected(0);
		} else if (buttonView.getId() == rbuttons[1].getId()) {
			if (rbuttons[1].isChecked())
				itemSelected(1);
		} else if (buttonView.getId() == rbuttons[2].getId()) {
			if (rbuttons[2].isChecked())
				itemSelected(2);
		} else if (buttonView.getId() == rbuttons[3].getId()) {
			if (rbuttons[3].isChecked())
				itemSelected(3);
		} else if (buttonView.getId() == rbuttons[4].getId()) {
			if (rbuttons[4].isChecked())
				itemSelected(4);
		}

	}

}
