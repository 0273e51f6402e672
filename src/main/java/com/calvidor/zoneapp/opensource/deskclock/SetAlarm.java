/*
 * Runs an alarm-editing screen built from preference rows for label, enabled, ringtone, vibrate
 * and repeat, plus an editable list of reminder times. Saving writes one alarm record per listed
 * time, and every record in that group shares the form's settings and group id. The launching
 * intent picks the mode. A Group_id of -1 starts a new group numbered one above the highest stored
 * id. Any other value fills the form from the passed alarmList and updates or adds its entries.
 * Saving or deleting sends a reset broadcast and closes the screen. Static helpers build the
 * "alarm set for ... from now" toast.
 */
package com.calvidor.zoneapp.opensource.deskclock;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import com.calvidor.hxsdklib.chatuidemo.widget.TitleBar;
import com.calvidor.managementlib.log.Logcat;
import com.calvidor.managementlib.utils.ToolHelp;
import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.adapter.AlarmTimeAdapter;
import com.calvidor.zoneapp.utils.ToastUtil;
import com.calvidor.zoneapp.view.dialog.CommonDialog;

import java.util.List;

/**
 * Manages each alarm
 */
public class SetAlarm extends PreferenceActivity implements TimePickerDialog.OnTimeSetListener,
		Preference.OnPreferenceChangeListener
{

	/**
	 * Log tag passed to every Logcat call in this class.
	 */
	private final String TAG = "SetAlarm";

	private EditTextPreference mLabel;
	private CheckBoxPreference mEnabledPref;
	/**
	 * Owns the list of reminder times; setAlarmConfig and the delete button both read their alarms
	 * from this list, not from alarmList.
	 */
	private AlarmRemindListPreference mTimePref;
	private AlarmPreference mAlarmPref;
	private CheckBoxPreference mVibratePref;
	private RepeatPreference mRepeatPref;
	/**
	 * Set only by onTimeSet, so the first time picker opens at 0:00.
	 */
	private int mHour;
	private int mMinutes;

	private TitleBar mTitleBar = null;
	private LinearLayout linearParent;

	/** This is null if this is a "Create new Alarm" alarm */
	private Alarm mOriginalAlarm;

	/**
	 * Static, so it is shared by all instances; onPreferenceChange posts through it so the enabled
	 * checkbox is touched after the current change is applied, not during it.
	 */
	private static final Handler sHandler = new Handler();
	/**
	 * Holds the per-user, per-category isClockDate_ flag written after a successful save.
	 */
	SharedPreferences preferences = null;

	private MenuItem mTestAlarmItem; // 测试放音的按钮
	/**
	 * Chooses add-only (true) or add-or-update (false) in setAlarmConfig.
	 */
	boolean isNewAlarm = false;// 是否是新的闹钟
	boolean isDelete = false;

	/**
	 * -1 means no existing group was passed, i.e. create mode.
	 */
	private int Group_id; // 组Id
	private int userid;
	private int hospitalid;
	/**
	 * Group id given to every alarm saved in create mode.
	 */
	private int maxid = 0;

	/**
	 * Taken from the intent and may be null; it also reloads the time list when the list
	 * preference asks for an init refresh.
	 */
	private List<Alarm> alarmList;
	private String CateGoryItemName; // 检测项名称
	private int CateGoryItemValue; // 检测项Value

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.set_alarm);
		initTitleBar();

		preferences = getSharedPreferences("UserLoadInfo_Pre", Context.MODE_PRIVATE);

		// Must come before the findPreference calls below, which return the rows defined in this
		// XML.
		addPreferencesFromResource(R.xml.alarm_prefs);

		// 闹钟名称 自定义选项
		mLabel = (EditTextPreference) findPreference("label");
		// Each row title is wrapped in small grey font markup and rendered through Html.fromHtml.
		mLabel.setTitle(Html.fromHtml("<font color=#4c4c4c ><small>" + getResources().getString(R.string.label) + "</small></font>"));
		mLabel.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference p, Object newValue) {
				String val = (String) newValue;
				// The summary only changes for a non-empty value that is not the literal text
				// "null". Clearing the label therefore leaves the old summary shown.
				if (!TextUtils.isEmpty(val) && !val.equals("null"))
					p.setSummary(val);
				// Only a real, non-null change goes through the shared listener, which re-enables
				// the alarm. An unchanged value still returns true so the edit is accepted.
				return val != null && !val.equals(mLabel.getText()) ? SetAlarm.this.onPreferenceChange(p, newValue) : true;
			}
		});

		// 启用闹钟 选项
		mEnabledPref = (CheckBoxPreference) findPreference("enabled");
		mEnabledPref.setTitle(Html.fromHtml("<font color=#4c4c4c ><small>" + getResources().getString(R.string.enable_alarm) + "</small></font>"));
		mEnabledPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference p, Object newValue) {
				// Reads the state before the toggle is applied, so an unchecked box here means the
				// user is enabling it.
				if (!mEnabledPref.isChecked()) {
					Logcat.i(TAG, "启用该闹钟");
				}
				return SetAlarm.this.onPreferenceChange(p, newValue);
			}
		});

		mTimePref = (AlarmRemindListPreference) findPreference("AlarmTimeList");
		// Lets the list preference ask this activity to refresh its rows; see
		// updateListViewCallback.
		mTimePref.setUpdateListViewCallback(updateListViewCallback);
		// 闹钟声音 选项
		mAlarmPref = (AlarmPreference) findPreference("alarm");
		mAlarmPref.setTitle(Html.fromHtml("<font color=#4c4c4c ><small>" + getResources().getString(R.string.alert) + "</small></font>"));
		mAlarmPref.setOnPreferenceChangeListener(this);

		// 震动 选项
		mVibratePref = (CheckBoxPreference) findPreference("vibrate");
		// Default for new alarms; in edit mode updatePrefs replaces it with the stored value.
		mVibratePref.setChecked(true);
		mVibratePref.setOnPreferenceChangeListener(this);
		mVibratePref.setTitle(Html.fromHtml("<font color=#4c4c4c ><small>" + getResources().getString(R.string.alarm_vibrate) + "</small></font>"));

		// 重复 选项
		mRepeatPref = (RepeatPreference) findPreference("setRepeat");
		mRepeatPref.setOnPreferenceChangeListener(this);
		mRepeatPref.setTitle(Html.fromHtml("<font color=#4c4c4c ><small>" + getResources().getString(R.string.alarm_repeat) + "</small></font>"));

		Intent i = getIntent();
		isDelete = i.getBooleanExtra("isDelete", false);
		Group_id = i.getIntExtra("Group_id", -1);
		// User and hospital ids are looked up once here and stamped on every alarm saved from this
		// screen.
		userid = ToolHelp.getInstance(SetAlarm.this).getUserInfo(this).getiUserID();
		hospitalid = ToolHelp.getInstance(SetAlarm.this).getHospitalInfo().getHospitalID();
		alarmList = (List<Alarm>) i.getSerializableExtra("alarmList");
		CateGoryItemValue = i.getIntExtra("CateGoryItemValue", -1);
		CateGoryItemName = i.getStringExtra("CateGoryItemName");

		if (Group_id == -1) {
			Logcat.i(TAG, "新的闹钟Group_id=-1");
			isNewAlarm = true;
			setDateDefaultProfs();

			// 获取最大的id
			maxid = Alarms.getMax_id(SetAlarm.this) + 1;
		} else {
			Logcat.i(TAG, "闹钟 Group_id=" + Group_id);
			isNewAlarm = false;

			// In edit mode with a null or empty list, the form keeps what the XML loaded and the
			// time list stays empty.
			if (alarmList != null && alarmList.size() > 0) {
				// 设置数据
				mOriginalAlarm = alarmList.get(0);

				// Only the first alarm fills the shared fields, because save writes the same
				// label, repeat, vibrate and ringtone to every alarm in the group.
				updatePrefs(mOriginalAlarm);

				mTimePref.setRemindList(alarmList);
			}
		}

		// Lets focusable widgets inside rows, such as the time list, take focus within the outer
		// list.
		getListView().setItemsCanFocus(true);
		// Make the background color transparent when the user pressed the list
		// items
		getListView().setCacheColorHint(Color.parseColor("#00000000"));
		// Set the background color
		getListView().setBackgroundColor(Color.WHITE);

		// 保存
		Button b = (Button) findViewById(R.id.alarm_save);
		b.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {

				Logcat.i(TAG, "mEnabledPref.isChecked():" + mEnabledPref.isChecked());
				Logcat.i(TAG, "mRepeatPref.getDaysOfWeek():" + mRepeatPref.getDaysOfWeek().toString());
				Logcat.i(TAG, "mAlarmPref.getAlert():" + mAlarmPref.getAlert());
				Logcat.i(TAG, "mVibratePref.isChecked():" + mVibratePref.isChecked());
				Logcat.i(TAG, "mLabel.getText():" + mLabel.getText());

				// 保存到数据库
				boolean isAlarms = setAlarmConfig();
				if (!isAlarms) {
					int UserID = ToolHelp.getInstance(SetAlarm.this).getUserInfo(SetAlarm.this).getiUserID(); // 用户Id
					// Key example: category value 5 and user 42 give "isClockDate_5_42".
					preferences.edit().putBoolean("isClockDate_" + CateGoryItemValue + "_" + UserID, true).commit();

					// Tells receivers registered for this action that the alarm data changed.
					Intent intent = new Intent("com.calvidor.zoneapp.opensource.deskclock.resetAdapter");
					sendBroadcast(intent);

					finish();
				}
			}
		});

		Button deleteButton = (Button) findViewById(R.id.alarm_delete);

		// Callers can hide deleting entirely by passing isDelete=true.
		if (isDelete) {
			deleteButton.setVisibility(View.GONE);
		} else {
			deleteButton.setVisibility(View.VISIBLE);
		}

		// In create mode nothing is stored yet, so the button stays disabled and gets no listener.
		if (Group_id == -1) {
			deleteButton.setEnabled(false);
		} else {
			deleteButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v) {

					// Reads the list at click time, so rows added since the screen opened are
					// included in the delete.
					List<Alarm> subListAlarm = mTimePref.getALarmRemindList();

					showCommonDialog(subListAlarm);
				}
			});
		}

	}

	/**
	 * On init it reloads the time list from alarmList, tells the adapter, and resizes the inner
	 * list view so all its rows fit inside the outer list. Every call then rebinds the preference
	 * screen to the list view so the rows are redrawn.
	 */
	private AlarmRemindListPreference.IUpdateListViewCallback updateListViewCallback = new AlarmRemindListPreference.IUpdateListViewCallback()
	{

		@Override
		public void updateListView(boolean isInit) { // 更新列表
			if (isInit) {
				mTimePref.setRemindList(alarmList);

				AlarmTimeAdapter alarmTimeAdapter = mTimePref.getALarmRemindListAdapter();
				alarmTimeAdapter.notifyDataSetChanged(alarmList);

				mTimePref.setListViewHeight(mTimePref.getALarmRemindListView());

			}
			PreferenceScreen preferenceScreen = getPreferenceScreen();
			if (preferenceScreen != null) {
				preferenceScreen.bind(getListView());
			}
		}
	};

	/**
	 * Turns each listed time into a full Alarm. Hour, minutes and name come from the list entry,
	 * and all other fields come from the form rows and the intent. Returns true, after showing a
	 * toast, when the list is empty and nothing was saved.
	 */
	private boolean setAlarmConfig() {
		List<Alarm> subListAlarm = mTimePref.getALarmRemindList();
		boolean isAlarms = false;
		if (subListAlarm.size() != 0 && subListAlarm != null) // 闹钟
		{
			if (isNewAlarm) {
				// Create mode: every entry is added as a new record under maxid.
				for (int i = 0; i < subListAlarm.size(); i++) {
					Alarm alarmsub = subListAlarm.get(i);
					int mmhour = alarmsub.hour; // 时
					int mmminutes = alarmsub.minutes; // 分
					int groupid = maxid; // 所属的组id
					String checkName = alarmsub.getCheckname(); // 名称

					final Alarm alarm = new Alarm();
					alarm.enabled = mEnabledPref.isChecked(); // 是否启用
					alarm.hour = mmhour;
					alarm.minutes = mmminutes;
					alarm.daysOfWeek = mRepeatPref.getDaysOfWeek(); // 重复
					alarm.vibrate = mVibratePref.isChecked(); // 是否震动
					alarm.label = mLabel.getText(); // 闹钟名称
					alarm.alert = mAlarmPref.getAlert(); // 闹钟铃声
					alarm.userid = userid; // 用户Id
					alarm.hospitalid = hospitalid; // 组织Id;
					alarm.categoryitemvalue = CateGoryItemValue; // 检测项Value
					alarm.categoryitemname = CateGoryItemName; // 检测项名称
					alarm.group_id = groupid; // 所属分组Id
					alarm.checkname = checkName;
					Logcat.i(TAG, "添加到数据库_id" + alarm.id + ",所属的组id:" + alarm.group_id);
					Alarms.addAlarm(SetAlarm.this, alarm);
				}

			} else {
				// Edit mode keeps Group_id. An entry whose id is -1 is added to the group; any
				// other id is updated in place through Alarms.setAlarm.
				for (int i = 0; i < subListAlarm.size(); i++) {
					Alarm alarmsub = subListAlarm.get(i);
					int _id = alarmsub.id; // Id
					int mmhour = alarmsub.hour; // 时
					int mmminutes = alarmsub.minutes; // 分
					int groupid = Group_id; // 所属的组id
					String checkName = alarmsub.getCheckname(); // 名称

					final Alarm alarm = new Alarm();
					alarm.id = _id; // 主键Id
					alarm.enabled = mEnabledPref.isChecked(); // 是否启用
					alarm.hour = mmhour;
					alarm.minutes = mmminutes;
					alarm.daysOfWeek = mRepeatPref.getDaysOfWeek(); // 重复
					alarm.vibrate = mVibratePref.isChecked(); // 是否震动
					alarm.label = mLabel.getText(); // 闹钟名称
					alarm.alert = mAlarmPref.getAlert(); // 闹钟铃声
					alarm.userid = userid; // 用户Id
					alarm.hospitalid = hospitalid; // 组织Id;
					alarm.categoryitemvalue = CateGoryItemValue; // 检测项Value
					alarm.categoryitemname = CateGoryItemName; // 检测项名称
					alarm.group_id = groupid; // 所属分组Id
					alarm.checkname = checkName;

					if (_id == -1) {
						Logcat.i(TAG, "添加到数据库_id" + alarm.id + ",所属的组id:" + alarm.group_id);
						Alarms.addAlarm(SetAlarm.this, alarm);
					} else {
						Logcat.i(TAG, "更新到数据库_id" + alarm.id + ",所属的组id:" + alarm.group_id);
						Alarms.setAlarm(SetAlarm.this, alarm);
					}
				}
			}

		} else {
			// True tells the save button to stay on this screen.
			isAlarms = true;
			ToastUtil.displayToast(getApplicationContext(), "您还没有设置闹钟时间,请设置!");
		}

		return isAlarms;
	}

	// 标题栏
	protected void initTitleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.setalarm_titlebar);
		mTitleBar.setTitleBarBackground(R.drawable.ic_title_background);

		mTitleBar.setButtonLeft(0, R.drawable.bg_sl_btn_back);
		mTitleBar.mButtonLeft.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The right title-bar button is hidden.
		mTitleBar.setButtonRight(View.GONE, "", R.drawable.tall);

		mTitleBar.setTextViewCenter(getResources().getString(R.string.set_alarm));
		mTitleBar.setTextColorViewCenter(getResources().getColor(R.color.title_text_color));

	}

	/**
	 * Shared change listener for the ringtone, vibrate and repeat rows, and the target of the
	 * label and enabled wrappers. It always accepts the new value (returns true). Any change
	 * except to the enabled box re-checks the enabled box through the posted runnable.
	 */
	public boolean onPreferenceChange(final Preference p, Object newValue) {
		sHandler.post(new Runnable()
		{
			public void run() {
				// Any change other than the enabled toggle re-enables the alarm
				if (p != mEnabledPref) {
					mEnabledPref.setChecked(true);
				}
			}
		});
		return true;
	}

	/**
	 * Copies a stored alarm's shared settings into the form rows; hour and minutes are not copied
	 * here because they live in the time list.
	 */
	private void updatePrefs(Alarm alarm) {
		mEnabledPref.setChecked(alarm.enabled);
		// Set the label
		mLabel.setText(alarm.label);
		mLabel.setSummary(alarm.label);
		// Set the repeat text
		mRepeatPref.setDaysOfWeek(alarm.daysOfWeek);
		mVibratePref.setChecked(alarm.vibrate);
		// Set the alert
		mAlarmPref.setAlert(alarm.alert);

	}

	/**
	 * Defaults for a new group: enabled, one-time, vibrate on, and the system default alarm
	 * ringtone.
	 */
	public void setDateDefaultProfs() {

		mEnabledPref.setChecked(true);
		mRepeatPref.setDaysOfWeek(new Alarm.DaysOfWeek(0)); // 设置默认值 0 代表一次性闹钟
		mVibratePref.setChecked(true);
		mAlarmPref.setAlert(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));

	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// Clicking the time-list row opens the picker; the click is still passed to the
		// superclass.
		if (preference == mTimePref) {
			showTimePicker();
		}

		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	private void showTimePicker() {
		// Opens at the last picked time; 12- or 24-hour display follows the device setting.
		new TimePickerDialog(this, this, mHour, mMinutes, DateFormat.is24HourFormat(this)).show();
	}

	/**
	 * Records the picked time, refreshes the row summary, and re-checks the enabled box.
	 */
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		mHour = hourOfDay;
		mMinutes = minute;
		updateTime();
		// If the time has been changed, enable the alarm
		mEnabledPref.setChecked(true);
	}

	private void updateTime() {

		// The summary is built from the picked time and the current repeat days together.
		mTimePref
				.setSummary(Alarms.formatTime(SetAlarm.this, mHour, mMinutes, mRepeatPref.getDaysOfWeek()));
	}

	/**
	 * Save alarm
	 *
	 * @return Time of the next alarm
	 */
	private long saveAlarmAndEnableRevert() {
		// Enable the revert button
		Button b = (Button) findViewById(R.id.alarm_revert);
		// Enables the revert button before saving; the return value is whatever saveAlarm returns.
		b.setEnabled(true);
		// Persist
		return saveAlarm();
	}

	private long saveAlarm() {
		// Builds one alarm from the single picked time (mHour, mMinutes) rather than from the time
		// list. It is added when its id is -1 and updated otherwise, and the time returned by
		// Alarms is passed back.
		final Alarm alarm = new Alarm(userid, hospitalid, CateGoryItemValue, CateGoryItemName);
		alarm.enabled = mEnabledPref.isChecked();
		alarm.hour = mHour;
		alarm.minutes = mMinutes;
		alarm.daysOfWeek = mRepeatPref.getDaysOfWeek();
		alarm.vibrate = mVibratePref.isChecked();
		alarm.label = mLabel.getText();
		alarm.alert = mAlarmPref.getAlert();
		alarm.userid = userid;
		alarm.hospitalid = hospitalid;
		alarm.categoryitemvalue = CateGoryItemValue;
		alarm.categoryitemname = CateGoryItemName;

		long time;
		if (alarm.id == -1) {
			time = Alarms.addAlarm(this, alarm);
		} else {
			time = Alarms.setAlarm(this, alarm);
		}

		return time;
	}

	private void showCommonDialog(final List<Alarm> alarmList) {
		final CommonDialog commonDialog = new CommonDialog(this);
		commonDialog.setTitle(getResources().getString(R.string.delete_alarm));
		commonDialog.setContent(getResources().getString(R.string.delete_alarm_confirm));
		commonDialog.setLeftButtonText(getResources().getString(R.string.pf_ok));
		commonDialog.setRightButtonText(getResources().getString(R.string.pf_cancel));
		commonDialog.setLeftButtonOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// The dialog is closed before the deletes run.
				commonDialog.cancel();

				// Deletes each alarm in the group by its own id, then broadcasts and closes the
				// screen.
				for (int i = 0; i < alarmList.size(); i++) {
					Alarm alarmSub = alarmList.get(i);
					int _id = alarmSub.id;
					Logcat.i(TAG, "删除闹钟的有关_id---->" + _id);
					Alarms.deleteAlarm(SetAlarm.this, _id);
				}

				Intent intent = new Intent("com.calvidor.zoneapp.opensource.deskclock.resetAdapter");
				sendBroadcast(intent);

				finish();
			}
		});
		commonDialog.setRightButtonOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog; nothing is deleted.
				commonDialog.cancel();
			}
		});
	}

	public static void popAlarmSetToast(Context context, int hour, int minute, Alarm.DaysOfWeek daysOfWeek) {
		// Works out the next fire time for this hour, minute and repeat set, then shows it as a
		// toast.
		popAlarmSetToast(context, Alarms.calculateAlarm(hour, minute, daysOfWeek).getTimeInMillis());
	}

	/**
	 * format "Alarm set for 2 days 7 hours and 53 minutes from now"
	 */
	static void popAlarmSetToast(Context context, long timeInMillis) {
		String toastText = formatToast(context, timeInMillis);
		Toast toast = Toast.makeText(context, toastText, Toast.LENGTH_LONG);
		// The toast is handed to ToastMaster before it is shown.
		ToastMaster.setToast(toast);
		toast.show();
	}

	/**
	 * format "Alarm set for 2 days 7 hours and 53 minutes from now"
	 */
	static String formatToast(Context context, long timeInMillis) {
		// Trace: a delta of 2 days 7 hours 53 minutes gives 55 total hours and 53 minutes. That
		// splits into days 2 and hours 7, so index = 1|2|4 = 7.
		long delta = timeInMillis - System.currentTimeMillis();
		long hours = delta / (1000 * 60 * 60); // 调用1000毫秒 * 60秒 获得小时
		long minutes = delta / (1000 * 60) % 60; // 调用1000毫秒 * 60 获得分钟，调用60取余得到余下的分钟
		long days = hours / 24; // 调用24 获得24小时 除以天数的总小时数得到天数
		hours = hours % 24; // 获得余下的小时

		// One unit uses the singular string; more units use the plural string with the count
		// filled in; zero gives an empty piece.
		String daySeq = (days == 0) ? "" : (days == 1) ? context.getString(R.string.day) : context
				.getString(R.string.days, Long.toString(days));

		String minSeq = (minutes == 0) ? "" : (minutes == 1) ? context.getString(R.string.minute)
				: context.getString(R.string.minutes, Long.toString(minutes));

		String hourSeq = (hours == 0) ? "" : (hours == 1) ? context.getString(R.string.hour) : context
				.getString(R.string.hours, Long.toString(hours));

		boolean dispDays = days > 0;
		boolean dispHour = hours > 0;
		boolean dispMinute = minutes > 0;

		// A three-bit mask (days=1, hours=2, minutes=4) chooses one of the eight alarm_set
		// formats. Each format gets all three pieces, and any zero pieces are empty. A delta under
		// one minute gives index 0.
		int index = (dispDays ? 1 : 0) | (dispHour ? 2 : 0) | (dispMinute ? 4 : 0);

		String[] formats = context.getResources().getStringArray(R.array.alarm_set);
		return String.format(formats[index], daySeq, hourSeq, minSeq);
	}
}
