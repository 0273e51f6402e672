/*
 * Lists the signed-in user's alarms for the current hospital, grouped by Group_id. Tapping a group
 * opens SetAlarm to edit it, and a long press offers to delete the whole group. onCreate sets up
 * the title bar, registers the refresh receiver and binds the views before initData loads the
 * list. resetAdapter is the single refresh path: it runs at startup, after a delete, and whenever
 * the resetAdapter broadcast arrives. The receiver lives from onCreate to onDestroy, and the
 * analytics page calls are paired across onResume and onPause.
 */
package com.calvidor.zoneapp.more;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvidor.hxsdklib.chatuidemo.widget.TitleBar;
import com.calvidor.managementlib.log.Logcat;
import com.calvidor.managementlib.ui.CustomProgressDialog;
import com.calvidor.managementlib.utils.ToolHelp;
import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.adapter.AlarmAllClockAdapter;
import com.calvidor.zoneapp.opensource.deskclock.Alarm;
import com.calvidor.zoneapp.opensource.deskclock.Alarms;
import com.calvidor.zoneapp.opensource.deskclock.SetAlarm;
import com.calvidor.zoneapp.utils.ToastUtil;
import com.calvidor.zoneapp.view.dialog.CommonDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 功能描述：“我的测量闹钟”Activity
 * 详细描述：显示用户已经设置的所有闹钟
 */
public class MyAlarmActivity extends Activity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

	private  final String TAG = "MyAlarmActivity";

	private ListView list_alarms;
	private TextView tvAlarmNone;
	private TitleBar mTitleBar = null;
	/**
	 * Replaced by a new instance on every resetAdapter; both item handlers read its key list, so
	 * they rely on initData having built it first.
	 */
	private AlarmAllClockAdapter allAdapter = null;

	/**
	 * Created lazily by showProgressDialog and then reused, so the timeout listener is attached
	 * only once.
	 */
	private CustomProgressDialog dialog;
	// 刷新Adapter的广播
	private resetAdapterBroadcast adapterBroadcast = null;
	private SharedPreferences preferences = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myalarm);
		preferences = getSharedPreferences("UserLoadInfo_Pre",
				Context.MODE_PRIVATE);
		// 初始化TitleBar
		initTitleBar();
		// 注册广播
		registerBroadcast();
		// 初始化View
		initView();
		// 初始化数据
		initData();
	}

	private void initData() {
		// 刷新adapter
		resetAdapter();
	}

	private void initView() {
		// 没有闹钟时显示的提示
		tvAlarmNone = (TextView) findViewById(R.id.alarm_tv_none);

		// 所有测量闹钟信息的listView
		list_alarms = (ListView) findViewById(R.id.list_alarms);
		list_alarms.setVerticalScrollBarEnabled(true);//显示滚动条


		// Both tap and long press are handled by this activity's own listener methods.
		list_alarms.setOnItemClickListener(this);
		list_alarms.setOnItemLongClickListener(this);

	}

	/**
	 * 函数功能描述：初始化TitleBar
	 */

	private void initTitleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.myalarm_titlebar);
		mTitleBar.setTitleBarBackground(R.drawable.ic_title_background);
		mTitleBar.setButtonLeft(0,R.drawable.bg_sl_btn_back);
		mTitleBar.mButtonLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyAlarmActivity.this.finish();
			}
		});

		mTitleBar.setTextViewCenter(getResources().getString(
				R.string.my_alarm_clock));
		mTitleBar.setTextColorViewCenter(getResources().getColor(
				R.color.title_text_color));
	}

	/**
	 * Maps the row position to a group key and loads that group's alarms for the confirm dialog;
	 * returning true consumes the press so onItemClick does not also fire.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View v, int pos,
			long id) {
		// 得到组的id（分组的时候得到Group_id，组的查询条件id）

		List<Integer> KeyList = allAdapter.getKeyList();
		// getItem takes the group key, not the row position: with a key list of [3, 7], row 1
		// fetches group 7's alarm list.
		@SuppressWarnings("unchecked")
		List<Alarm> alarmList = (List<Alarm>) adapterView.getAdapter().getItem(
				KeyList.get(pos));

		showCommonDialog(alarmList);
		return true;
	}

	/**
	 * The left button confirms the delete and the right button only closes the dialog.
	 */
	private void showCommonDialog(final List<Alarm> alarmList) {
		final CommonDialog commonDialog = new CommonDialog(this);
		commonDialog.setTitle(getResources().getString(R.string.delete_alarm));
		commonDialog.setContent(getResources().getString(R.string.delete_alarm_confirm));
		commonDialog.setLeftButtonText(getResources().getString(R.string.pf_ok));
		commonDialog.setRightButtonText(getResources().getString(R.string.pf_cancel));
		commonDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commonDialog.cancel();
				// Read before the loop because it comes from the first alarm, so the group must
				// hold at least one alarm or get(0) throws.
				int Categoryitemvalue = alarmList.get(0).getCategoryitemvalue();
				// Each alarm row in the group is deleted by its _id, so the group disappears as a
				// whole.
				for (int i = 0; i < alarmList.size(); i++) {
					int _id = alarmList.get(i).id;
					Logcat.i(TAG, "删除闹钟的有关_id---->" + _id);
					Alarms.deleteAlarm(MyAlarmActivity.this, _id);
				}
				resetAdapter();
				// Must follow resetAdapter, because resetAdapter swaps in a new adapter and a flag
				// set before it would land on the discarded one.
				allAdapter.setIsShowPres(Categoryitemvalue);
			}
		});
		commonDialog.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commonDialog.cancel();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyAlarmActivity"); // activity显示时必须调用统计方法
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyAlarmActivity");
		MobclickAgent.onPause(this); // activity被覆盖或销毁时必须调用统计方法
	}

	/**
	 * Passes the group key, its alarm list, and the category value and name taken from the first
	 * alarm to SetAlarm, which edits the group.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int pos, long id) {
		// 得到组的id（分组的时候得到Group_id，组的查询条件id）
		List<Integer> KeyList = allAdapter.getKeyList();
		int key = KeyList.get(pos);

		@SuppressWarnings("unchecked")
		List<Alarm> alarmList = (List<Alarm>) adapterView.getAdapter()
				.getItem(key);
		Intent mIntent = new Intent(this,SetAlarm.class);
		mIntent.putExtra("Group_id", key);
		// The cast succeeds only if the runtime list class implements Serializable; otherwise it
		// throws ClassCastException.
		mIntent.putExtra("alarmList", (Serializable) alarmList);

		mIntent.putExtra("CateGoryItemValue", alarmList.get(0)
				.getCategoryitemvalue());
		mIntent.putExtra("CateGoryItemName", alarmList.get(0)
				.getCategoryitemname());
		startActivity(mIntent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Skips unregistering when no receiver was created, which avoids an
		// IllegalArgumentException from unregisterReceiver.
		if (adapterBroadcast != null) {
			unregisterReceiver(adapterBroadcast);
		}
	}

	/**
	 * 功能：重新查询所有闹钟，然后通知ListView刷新
	 */
	private void resetAdapter() {
		// Bound positionally, with the user id first and the hospital id second, matching the
		// userid=? and hospitalid=? order used by the provider's per-user queries.
		String[] selectionArgs = new String[] {
				String.valueOf(ToolHelp.getInstance(this).getUserInfo(this).getiUserID()),String.valueOf(ToolHelp.getInstance(this).getHospitalInfo().getHospitalID())};
		// 得到所有以组分类的闹钟
		HashMap<Integer, List<Alarm>> hashMap = Alarms.getAllGroupByidMap(
				this.getContentResolver(), selectionArgs);
		// A fresh adapter is built rather than the old one updated, so any state set on the
		// previous adapter is lost.
		allAdapter = new AlarmAllClockAdapter(getApplicationContext(), hashMap);
		list_alarms.setAdapter(allAdapter);
		allAdapter.notifyDataSetChanged();
		// A null or empty result shows the "no alarms" hint; any group hides it.
		if (hashMap == null || hashMap.isEmpty()) {
			tvAlarmNone.setVisibility(View.VISIBLE);
		}else{
			tvAlarmNone.setVisibility(View.GONE);
		}
	}

	// 刷新Adapter广播的注册
	private void registerBroadcast() {
		adapterBroadcast = new resetAdapterBroadcast();
		IntentFilter mFilter = new IntentFilter();
		// Senders must broadcast exactly this action string for the list to refresh.
		mFilter.addAction("com.calvidor.zoneapp.opensource.deskclock.resetAdapter");
		registerReceiver(adapterBroadcast, mFilter);
	}

	private class resetAdapterBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.calvidor.zoneapp.opensource.deskclock.resetAdapter")) {
				Logcat.i(TAG, "重新刷新一下 adapter");
				// Receivers registered without a handler run on the main thread, so resetAdapter
				// can touch the views here.
				resetAdapter();

			}
		}
	}

	//  --------显示进度条-------------
	private void showProgressDialog(boolean isCancel, String strMsg) {
		// Timeout is 30 * 1000 = 30000 ms, after which a toast reports that loading timed out.
		if (dialog == null) {
			dialog = CustomProgressDialog.createProgressDialog(this,
					R.style.loading_dialog, 30 * 1000L,
					new CustomProgressDialog.OnTimeOutListener() {
						@Override
						public void onTimeOut(CustomProgressDialog dialog) {
							ToastUtil.displayToast(MyAlarmActivity.this, getResources().getString(R.string.loadurltimeout));
						}
					});
		}
		// Showing a dialog on a finishing activity can fail with a bad window token, so it is
		// skipped.
		if (!this.isFinishing()) {
			dialog.show(isCancel,strMsg);
		}
	}

	private void closeProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
