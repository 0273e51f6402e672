/*
 * Lets the user switch the server environment. On construction it shows a menu that reuses the
 * alarm-menu layout, relabeled with production, trial and test environment names. A tap shows a
 * confirmation box and closes the menu. Confirming stores the chosen mode, sets the "h5version"
 * preference to 0, finishes the hosting Activity and exits the application; any other button just
 * closes the box. The Context passed in must be an Activity, because the confirm path casts it.
 */
package com.calvidor.zoneapp.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.calvidor.managementlib.ui.NetHospitalBaseApplication;
import com.calvidor.managementlib.ui.dialog.DialogBox;
import com.calvidor.managementlib.utils.AccessServerConfig;
import com.calvidor.managementlib.utils.PreferenceUtils;
import com.calvidor.managementlib.utils.ScreenUtils;
import com.calvidor.zoneapp.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 切换服务器环境Dialog
 * 
 */
public class ChangeModeDialog implements View.OnClickListener{
	protected static final String TAG = "ChangeModeDialog";

	private Context mContext;
	private Dialog mDialog;
	/** 正式环境文本框 */
	private TextView tvModeOfficial;
	/** 试用环境文本框 */
	private TextView tvModeTry;
	/** 测试环境文本框 */
	private TextView tvModeTest;

	public ChangeModeDialog(Context context) {
		mContext = context;
		initTipsDialog(context);
	}

	private void initTipsDialog(Context context) {
		// The dialog is shown before its window is configured so that the custom layout replaces
		// the AlertDialog's own content.
		mDialog = new AlertDialog.Builder(context).create();
		mDialog.show();
		mDialog.getWindow().setContentView(R.layout.dialog_edit_alarm);
		int screenWidth = ScreenUtils.getScreenWidth(mContext);
		// 54% of the screen width; for example, 1080 px gives 583.
		int mWidth = (int) (screenWidth / 5.0f * 2.7f);
		mDialog.getWindow().setLayout(mWidth, LayoutParams.WRAP_CONTENT);
		// These ids come from the alarm layout. onClick maps the same ids to modes 0, 1 and 2.
		tvModeOfficial = (TextView) mDialog.getWindow().findViewById(R.id.txt_alarm_edit_count);
		tvModeTry = (TextView) mDialog.getWindow().findViewById(R.id.txt_alarm_edit_time);
		tvModeTest = (TextView) mDialog.getWindow().findViewById(R.id.txt_delete_remind);
		tvModeOfficial.setText("正式环境");
		tvModeTry.setText("试用环境");
		tvModeTest.setText("测试环境");
		tvModeOfficial.setOnClickListener(this);
		tvModeTry.setOnClickListener(this);
		tvModeTest.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each branch opens the confirmation first and then dismisses the menu. The chosen mode is
		// carried by the confirmation's listener, not by this menu.
		switch(v.getId()){
		case R.id.txt_alarm_edit_count:
			showTipsAlart(0, "正式环境");
			mDialog.dismiss();
			break;
			
		case R.id.txt_alarm_edit_time:
			showTipsAlart(1, "试用环境");
			mDialog.dismiss();
			break;
			
		case R.id.txt_delete_remind:
			showTipsAlart(2, "测试环境");
			mDialog.dismiss();
			break;
			
		default:
				break;
		}
	}

	/**
	 * mode is final so the anonymous listener can capture it, and it is passed unchanged to
	 * AccessServerConfig.setMode.
	 */
	private void showTipsAlart(final int mode ,String title){
		final DialogBox dialogBox = new DialogBox(mContext, 0);
		dialogBox.setTitle(mContext.getResources()
				.getString(R.string.app_tip));
		
		dialogBox.setMessage("您是否要切换到"+title+"?");
		dialogBox.setCancelable(false);
		dialogBox
				.getClickedState(new DialogBox.OnStateListener() {
					@Override
					public void OnClick(String clickedButton) {
						// Any clicked label other than "PositiveButton" is treated as cancel.
						if (clickedButton.equals("PositiveButton")) {
							// 点击确认按钮
							AccessServerConfig.getInstance(mContext).setMode(mode);
							PreferenceUtils.setPrefInt(mContext, "h5version", 0);
							// 退出整个应用程序
							((Activity) mContext).finish();
							((NetHospitalBaseApplication) ((Activity) mContext).getApplication()).exit(null);
							MobclickAgent.onKillProcess(mContext);
						} else {
							dialogBox.Close();
						}
					}
				});
		// Hides the DialogBox button at index 2 before the box is shown.
		dialogBox.setBtnVisible(2, View.GONE);
		dialogBox.show();
	}
	
}
