/*
 * Shows the alarms saved for one clock category, grouped by group id, and lets the user add, open,
 * toggle or delete them. onCreate reads a ClockTypeBean from the intent extras, sets the title,
 * registers a receiver, finds the list and fills it through resetAdapter. resetAdapter queries
 * Alarms.getGroupByidMap with the user, hospital and category values and wraps the resulting map
 * in a new AlarmClockAdapter. A tap opens SetAlarm with that group's id and alarms, and a long
 * press offers to delete every alarm in the group. When the list is empty, a per-category,
 * per-user flag in the "UserLoadInfo_Pre" preferences is set to false.
 */
package com.calvidor.zoneapp.opensource.deskclock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvidor.hxsdklib.chatuidemo.widget.TitleBar;
import com.calvidor.managementlib.bean.ClockTypeBean;
import com.calvidor.managementlib.log.Logcat;
import com.calvidor.managementlib.utils.ToolHelp;
import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.adapter.AlarmClockAdapter;
import com.calvidor.zoneapp.view.dialog.CommonDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class DeskClockMainActivity extends Activity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener  {

	/**
	 * Log tag used by the deletion and broadcast paths.
	 */
	final String TAG = "DeskClockMainActivity";
	private ListView mAlarmsList; // 用于显示闹钟
	private SharedPreferences mPrefs;
	private LayoutInflater mFactory;
	private TitleBar mTitleBar = null;
	/**
	 * Category name and id are copied from clockTypeBean in onCreate and again in every
	 * resetAdapter call, then sent to SetAlarm as extras.
	 */
	private String CateGoryItemName; // 项目类型名称
	private int CateGoryItemValue; // 项目类型值
	AlarmTimeAdapter adapter = null;
	ClockTypeBean clockTypeBean = null;
	/**
	 * Name of the preferences file opened into mPrefs.
	 */
	static final String PREFERENCES = "AlarmClock";
	/**
	 * Holds the "isClockDate_<category>_<user>" flags that this screen clears when no alarm is
	 * left.
	 */
	SharedPreferences preferences = null;		//存储应用提示信息
	/**
	 * Rebuilt on every resetAdapter call; its key list maps list positions to group ids.
	 */
	private AlarmClockAdapter clockadapter = null;
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private resetAdapterBroadcast adapterBroadcast = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.alarm_clock);
		// The title first shows the add_alarm text and is replaced by the category name when a
		// bean was passed in.
		initTitleBar(getResources().getString(R.string.add_alarm));
		preferences = getSharedPreferences("UserLoadInfo_Pre", Activity.MODE_PRIVATE);
		mFactory = LayoutInflater.from(this);
		mPrefs = getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);

		// The bean is only read when the extra is present, so clockTypeBean stays null otherwise.
		if (getIntent().getExtras().containsKey("clockTypeBean")) {
			clockTypeBean = (ClockTypeBean) getIntent().getExtras()
					.getSerializable("clockTypeBean");
		}
		if (clockTypeBean != null) {
			CateGoryItemValue = clockTypeBean.getCTypeID();
			CateGoryItemName = clockTypeBean.getCTypeName();
			initTitleBar(CateGoryItemName);
		}

		// The receiver is registered before the first load, so refresh broadcasts can reach the
		// list from then on.
		registerBroadcast();
		// updateLayout must run before resetAdapter, because it is where mAlarmsList is assigned.
		updateLayout();
		resetAdapter();
		// An empty category sends the user straight to the add screen.
		if(mAlarmsList.getCount() == 0)//没有此类型的闹钟时，直接转至新增操作
		{
			Logcat.i("AlarmTimeAdapter", "没有数据；直接到新增页面");
			addNewAlarm();
		}

	}


	private void updateLayout() {
		mAlarmsList = (ListView) findViewById(R.id.alarms_list);
		mAlarmsList.setVerticalScrollBarEnabled(true);
		mAlarmsList.setOnItemClickListener(this);
		mAlarmsList.setOnItemLongClickListener(this);
		Button addAlarm = (Button) findViewById(R.id.add_alarm);
		addAlarm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addNewAlarm();
			}
		});
		addAlarm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				v.setSelected(hasFocus);
			}
		});
	}

	/**
	 * Passes -1 as the group id and an empty list, while onItemClick passes an existing group's id
	 * and its alarms.
	 */
	private void addNewAlarm() {

		List<Alarm> alarmList = new ArrayList<Alarm>();
		Intent intent = new Intent(DeskClockMainActivity.this,
				SetAlarm.class);

		intent.putExtra("Group_id", -1);
		intent.putExtra("alarmList", (Serializable) alarmList);
		intent.putExtra("CateGoryItemValue", CateGoryItemValue);
		intent.putExtra("CateGoryItemName", CateGoryItemName);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		// This runs before super.onResume. For category 3 and user 17, the key written is
		// "isClockDate_3_17".
		if(mAlarmsList.getCount() == 0)
		{
			int UserID = ToolHelp.getInstance(this).getUserInfo(this).getiUserID();
			// commit writes the value synchronously before continuing.
			preferences.edit().putBoolean("isClockDate_" + CateGoryItemValue +"_" + UserID, false).commit();
		}
		super.onResume();
		MobclickAgent.onPageStart("DeskClockMainActivity"); // 统计页面
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DeskClockMainActivity"); // 保证 onPageEnd 在
															// MobclickAgent.onPause 之前调用
		MobclickAgent.onPause(this);

	}

	/**
	 * Swaps the indicator icon and stores the new state through Alarms.enableAlarm. The set-time
	 * toast is shown only when the alarm is enabled.
	 */
	private void updateIndicatorAndAlarm(boolean enabled, ImageView bar,
			Alarm alarm) {
		bar.setImageResource(enabled ? R.drawable.ic_indicator_on
				: R.drawable.ic_indicator_off);
		Alarms.enableAlarm(this, alarm.id, enabled);
		if (enabled) {
			SetAlarm.popAlarmSetToast(this, alarm.hour, alarm.minutes,
					alarm.daysOfWeek);
		}
	}

	/**
	 * The list position is turned into a group id through the adapter's key list. For example,
	 * position 1 with keys [5, 8] gives group 8, and that id, not the position, is passed to
	 * getItem.
	 */
	public void onItemClick(AdapterView<?> parent, // 响应listview的点击事件
			View view, int position, long id) {
		int key;
		List<Integer> KeyList = clockadapter.getKeyList();
		key = KeyList.get(position);
		List<Alarm> alarmList = (List<Alarm>) parent.getAdapter().getItem(key);
		Intent intent = new Intent(DeskClockMainActivity.this,
				SetAlarm.class);
		intent.putExtra("Group_id", key);
		intent.putExtra("alarmList", (Serializable) alarmList);
		intent.putExtra("CateGoryItemValue", CateGoryItemValue);
		intent.putExtra("CateGoryItemName", CateGoryItemName);
		startActivity(intent);
	}

	/**
	 * Uses the same position-to-group lookup as onItemClick. Returning true consumes the long
	 * press, so no click is delivered afterwards.
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View v, int pos,
			long id) {
		int key;
		List<Integer> KeyList = clockadapter.getKeyList();
		key = KeyList.get(pos);
		List<Alarm> alarmList = (List<Alarm>) parent.getAdapter().getItem(key);

		showCommonDialog(alarmList);
		return true;
	}

	/*
	 * 显示common_dialog框
	 */
	private void showCommonDialog(final List<Alarm> alarmList) {
		// The left button is the confirming action and deletes; the right button only closes the
		// dialog.
		final CommonDialog commonDialog = new CommonDialog(
				DeskClockMainActivity.this);
		commonDialog.setTitle(getResources().getString(R.string.delete_alarm));
		commonDialog.setContent(getResources().getString(
				R.string.delete_alarm_confirm));
		commonDialog.setLeftButtonText(getResources()
				.getString(R.string.pf_ok));
		commonDialog.setRightButtonText(getResources().getString(
				R.string.pf_cancel));
		
		commonDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog is closed before the deletions run.
				commonDialog.cancel();
				int _id;
				// Each alarm in the group is deleted by its id, one call per alarm.
				for(int i=0;i<alarmList.size();i++)
				{
					_id = alarmList.get(i).id;
					Logcat.i(TAG,"删除闹钟的有关_id---->"+_id);
					Alarms.deleteAlarm(DeskClockMainActivity.this ,_id );
				}
				// The list is rebuilt after deleting. If nothing is left for this category, the
				// user's flag is cleared just as in onResume.
				resetAdapter();
				if(clockadapter.getCount() == 0)
				{
					Logcat.i(TAG,"没有数据；置为false");
					int UserID = ToolHelp.getInstance(DeskClockMainActivity.this).getUserInfo(DeskClockMainActivity.this).getiUserID();
					preferences.edit().putBoolean("isClockDate_" + CateGoryItemValue +"_" + UserID, false).commit();
				}
			}
		});
		commonDialog.setRightButtonOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				commonDialog.cancel();
			}
		});
	}

	/**
	 * Called from onCreate once or twice. Each call looks up the title bar again and reattaches
	 * the back handler, which finishes the activity.
	 */
	protected void initTitleBar(String title) {
		mTitleBar = (TitleBar) findViewById(R.id.add_alarm_titlebar);
		mTitleBar.setTitleBarBackground(R.drawable.ic_title_background);	
		
		mTitleBar.setButtonLeft(0,R.drawable.bg_sl_btn_back);
		mTitleBar.setButtonRight(4,"", R.drawable.save);
		
		mTitleBar.mButtonLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mTitleBar.setTextViewCenter(title);
		mTitleBar.setTextColorViewCenter(getResources().getColor(R.color.title_text_color));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapterBroadcast != null) {
			unregisterReceiver(adapterBroadcast);// 取消注册广播
		}
	}

	private void resetAdapter() {
		// The selection arguments are passed in the order user id, hospital id, category id,
		// category name. For example, user 17, hospital 2 and category 3 named "Meds" give {"17",
		// "2", "3", "Meds"}.
		int userid = ToolHelp.getInstance(this).getUserInfo(this).getiUserID();
		int HospitalID = ToolHelp.getInstance(this).getHospitalInfo().getHospitalID();
		CateGoryItemValue = clockTypeBean.getCTypeID();
		CateGoryItemName = clockTypeBean.getCTypeName();
		String[] selectionArgs = new String[] {
				String.valueOf(userid),
				String.valueOf(HospitalID),
				String.valueOf(CateGoryItemValue), CateGoryItemName };
		HashMap<Integer, List<Alarm>> hashMap = Alarms. getGroupByidMap(
				getContentResolver(), selectionArgs);
		// A new adapter replaces the old one on every refresh instead of the old one being
		// updated.
		clockadapter = new AlarmClockAdapter(
				getApplicationContext(), hashMap);//根据group_id进行分类
		mAlarmsList.setAdapter(clockadapter);
		clockadapter.notifyDataSetChanged();
	}

	private void registerBroadcast() {
		adapterBroadcast = new resetAdapterBroadcast();
		IntentFilter filter = new IntentFilter();
		// This action string must match the one checked in onReceive.
		filter.addAction("com.calvidor.zoneapp.opensource.deskclock.resetAdapter");
		registerReceiver(adapterBroadcast, filter);

	}

	private class resetAdapterBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the refresh action triggers a reload of the list.
			if (intent.getAction().equals(
					"com.calvidor.zoneapp.opensource.deskclock.resetAdapter")) {
				Logcat.i(TAG, "重新刷新一下 adapter");
				resetAdapter();
			}
		}
	}

	@SuppressWarnings("deprecation")
	private class AlarmTimeAdapter extends CursorAdapter {
		int mmposition = 0;

		public AlarmTimeAdapter(Context context, Cursor cursor) {
			// The third argument turns on automatic requery, which is the deprecated constructor
			// form that the annotation above covers.
			super(context, cursor, true);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			Logcat.i("AlarmTimeAdapter", "newView()");
			View ret = mFactory.inflate(R.layout.alarm_time, parent, false);

			DigitalClock digitalClock = (DigitalClock) ret
					.findViewById(R.id.digitalClock);
			digitalClock.setLive(false);
			// 奇偶行设置不同背景

			LinearLayout ll_alarm_time_bg = (LinearLayout) ret
					.findViewById(R.id.ll_alarm_time_bg);
			// mmposition is set in getView just before super.getView, which calls newView only
			// when no recycled view is given. The colour therefore follows the position at which
			// the row was first inflated. Position 3 is odd and gets the tinted colour.
			if (mmposition % 2 == 0) {
				// 偶数
				ll_alarm_time_bg
						.setBackgroundColor(Color.parseColor("#FFFFFF"));
			} else {
				// 奇数
				ll_alarm_time_bg
						.setBackgroundColor(Color.parseColor("#EEFAF9"));
			}

			return ret;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// This must be stored before super.getView so that newView can read it.
			mmposition = position;
			return super.getView(position, convertView, parent);
		}

		@Override
		public void bindView(View view, Context context, final Cursor cursor)

		{
			// The Alarm is built from the cursor row currently being bound.
			final Alarm alarm = new Alarm(cursor);
			Logcat.i("AlarmTimeAdapter", "bindView()");
			final View indicator = view.findViewById(R.id.indicator);
			final ImageView barOnOff = (ImageView) indicator
					.findViewById(R.id.bar_onoff);
			barOnOff.setImageResource(alarm.enabled ? R.drawable.ic_indicator_on
					: R.drawable.ic_indicator_off);
			final CheckBox clockOnOff = (CheckBox) indicator
					.findViewById(R.id.clock_onoff);
			clockOnOff.setChecked(alarm.enabled);
			indicator.setOnClickListener(new View.OnClickListener() {//当闹钟处于开的状态时，若不点击闹钟右边的按钮，默认不改变，闹钟处于开的状态
				public void onClick(View v) {
					// The checkbox is toggled first, so isChecked gives the new state that is then
					// applied to the icon and the stored alarm.
					clockOnOff.toggle();
					updateIndicatorAndAlarm(clockOnOff.isChecked(), barOnOff,
							alarm);
				}
			});
			DigitalClock digitalClock = (DigitalClock) view
					.findViewById(R.id.digitalClock);

			final Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, alarm.hour);
			c.set(Calendar.MINUTE, alarm.minutes);
			// Set the repeat text or leave it blank if it does not repeat.
			TextView daysOfWeekView = (TextView) digitalClock
					.findViewById(R.id.daysOfWeek);
			// A null or empty day string hides the view with GONE, which also removes the space it
			// would take up.
			final String daysOfWeekStr = alarm.daysOfWeek.toString(
					DeskClockMainActivity.this, false);
			if (daysOfWeekStr != null && daysOfWeekStr.length() != 0) {
				daysOfWeekView.setText(daysOfWeekStr);
				daysOfWeekView.setVisibility(View.VISIBLE);
			} else {
				daysOfWeekView.setVisibility(View.GONE);
			}

			// Display the label
			TextView labelView = (TextView) view.findViewById(R.id.label);
			// The label row is hidden the same way when the label is null or empty.
			if (alarm.label != null && alarm.label.length() != 0) {
				labelView.setText(alarm.label);
				labelView.setVisibility(View.VISIBLE);
			} else {
				labelView.setVisibility(View.GONE);
			}
		}
	}

}
