/*
 * Shows a message screen whose title bar has a back button and a right button that toggles a popup
 * menu to mark all messages read or delete them all, scoped to the current hospital and user IDs.
 * onCreate loads those IDs first, then builds the title bar and menu. Each clickable view carries
 * an integer tag that onClick switches on. Each menu action calls the manager, posts a refresh
 * event, then toggles the menu closed.
 */
package com.calvidor.zoneapp.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvidor.hxsdklib.chatuidemo.widget.TitleBar;
import com.calvidor.managementlib.Manager.NewMsgSummaryManager;
import com.calvidor.managementlib.utils.ToolHelp;
import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.utils.DipToPxTransition;

import de.greenrobot.event.EventBus;

/**
 * 功能描述 : 消息列表
 */
public class ServiceRecordActivity extends FragmentActivity implements
		View.OnClickListener {

	private final static String TAG = "ServiceRecordActivity";

	private Context mContext;

	// 标题栏
	private TitleBar mTitleBar;

	private NewMsgSummaryManager mManager;

	/**
	 * Built once in initMenu and only shown or hidden afterwards by displayMenu.
	 */
	private PopupWindow mMenuView;

	// 医院ID
	private int mHospitalId;

	// 当前用户的ID
	private long mUserId;

	// -----------------------------------------------------
	private final static int TAG_TITLE_LEFT = 0X65;

	private final static int TAG_TITLE_RIGHT = 0X66;

	private final static int TAG_MENU_REAMRK = 0X67;

	private final static int TAG_MENU_DELETE = 0X68;

	// 弹出菜单宽度
	public static final int WIDTH_MENU = 135;

	// -------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_record);

		// Must run before initView, because initMenu needs mContext to convert the menu width to
		// pixels.
		initialize();
		initView();
	}

	// 初始化数据
	private void initialize() {

		// Set first, because the manager and the ToolHelp lookups below both use it.
		mContext = this;

		// 初始化消息管理类
		mManager = new NewMsgSummaryManager(mContext);

		// 医院信息实例
		mHospitalId = ToolHelp.getInstance(mContext).getHospitalInfo() != null ? ToolHelp
				.getInstance(mContext).getHospitalInfo().getHospitalID()
				: 0;

		// 用户信息实例
		mUserId = ToolHelp.getInstance(mContext).getUserInfo(mContext) != null ? ToolHelp
				.getInstance(mContext).getUserInfo(mContext).getiUserID()
				: 0;

	}

	// 初始化控件
	private void initView() {
		mTitleBar = (TitleBar) findViewById(R.id.titlebar);
		mTitleBar.setTextViewCenter(getString(R.string.msg));
		mTitleBar.mButtonLeft.setVisibility(View.VISIBLE);
		mTitleBar.mButtonLeft.setTag(TAG_TITLE_LEFT);
		mTitleBar.mButtonLeft.setOnClickListener(this);

		mTitleBar.setButtonRight(0, "", R.drawable.ic_more);
		mTitleBar.mButtonRight.setTag(TAG_TITLE_RIGHT);
		mTitleBar.mButtonRight.setOnClickListener(this);

		// 初始化弹出菜单
		initMenu();
	}

	@SuppressLint("InflateParams")
	private void initMenu() {
		View layout = getLayoutInflater().inflate(
				R.layout.popup_message_menu, null);

		TextView tv_remarkAll = (TextView) layout
				.findViewById(R.id.tv_remark_all);
		TextView tv_deleteAll = (TextView) layout
				.findViewById(R.id.tv_delete_all);

		tv_remarkAll.setTag(TAG_MENU_REAMRK);
		tv_deleteAll.setTag(TAG_MENU_DELETE);

		tv_remarkAll.setOnClickListener(this);
		tv_deleteAll.setOnClickListener(this);

		// The width is WIDTH_MENU dip converted to pixels for the screen density. The final true
		// makes the popup focusable, so it takes key and touch focus while open.
		mMenuView = new PopupWindow(layout,
				DipToPxTransition.dip2px(mContext, WIDTH_MENU),
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		mMenuView.setTouchable(true);
		mMenuView.setOutsideTouchable(true);
		// A background, here fully transparent, is what lets outside touches dismiss the popup on
		// older platform versions.
		mMenuView.setBackgroundDrawable(new ColorDrawable(0x00));
	}

	@Override
	public void onClick(View view) {

		// Only views given an Integer tag may use this listener, since a null tag would throw when
		// unboxed.
		int tag = (Integer) view.getTag();

		switch (tag) {
		case TAG_TITLE_LEFT:
			finish();
			break;

		case TAG_TITLE_RIGHT:

			displayMenu();

			break;
		case TAG_MENU_REAMRK:

			remarkAllMessageRead();
			break;
		case TAG_MENU_DELETE:

			deleteAllMessage();
			break;
		}
	}

	/**
	 * 显示/隐藏弹出菜单
	 */
	private void displayMenu() {

		if (mMenuView != null) {
			if (!mMenuView.isShowing()) {
				// Drops the menu down below the title bar's right button.
				mMenuView.showAsDropDown(mTitleBar.mButtonRight);
			} else {
				mMenuView.dismiss();
			}
		}
	}

	/**
	 * 
	 * 标记全部已读
	 */
	private void remarkAllMessageRead() {

		// After updating, the string "Refresh.Message" is posted on the default EventBus so any
		// subscriber can reload its list.
		if (mManager != null) {
			// Either ID is 0 when ToolHelp had no hospital or user info at startup.
			mManager.setAllMessageRead(mHospitalId, mUserId);
			// 刷新通知列表
			EventBus.getDefault().post("Refresh.Message");
		}

		// The menu is open whenever its items are clicked, so this toggle closes it.
		displayMenu();
	}

	/**
	 * 清空消息
	 */
	private void deleteAllMessage() {

		if (mManager != null) {
			mManager.deleteAllMessage(mHospitalId, mUserId);
			// 刷新通知列表
			EventBus.getDefault().post("Refresh.Message");
		}

		// Closes the open menu, as after marking all read.
		displayMenu();
	}

}
