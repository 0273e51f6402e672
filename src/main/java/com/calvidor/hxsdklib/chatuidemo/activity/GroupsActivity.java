/*
 * Shows the groups the signed-in chat account has joined, read from the Hyphenate client's local
 * group cache, sorted by GroupsTools and listed through a GroupAdapter that the search box
 * filters. onCreate registers a broadcast receiver and a group-sync listener, then posts initData,
 * which reads the login state from the launching intent and either shows a login-failure tip or
 * sends handler message 0 to draw the list. Pull-to-refresh asks HXSDKHelper to fetch groups from
 * the server, and SyncListener reloads the list when that sync reports back. refresh also runs on
 * every resume and on each "refresh.message.action" broadcast, and onDestroy removes both
 * registrations.
 */
package com.calvidor.hxsdklib.chatuidemo.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.szxys.common.log.Logcat;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.util.EMLog;
import com.calvidor.hxsdklib.ClientConfig;
import com.calvidor.hxsdklib.GroupInformation;
import com.calvidor.hxsdklib.GroupsTools;
import com.calvidor.hxsdklib.HXLoginStateManager;
import com.calvidor.hxsdklib.R;
import com.calvidor.hxsdklib.UserInfoManager;
import com.calvidor.hxsdklib.applib.controller.Base_Activity;
import com.calvidor.hxsdklib.applib.controller.HXSDKHelper;
import com.calvidor.hxsdklib.chatuidemo.adapter.GroupAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GroupsActivity extends Base_Activity {

	public static final String TAG = "GroupsActivity";
	
    private ListView groupListView;
	protected List<EMGroup> grouplist;
	private GroupAdapter groupAdapter;
	private InputMethodManager inputMethodManager;
	private List<EMGroup> groupVip;
	private List<EMGroup> mmgroupVip;
	private List<GroupInformation> dataVip;
	private SyncListener syncListener;
	private View progressBar;
	private EditText query;
	private ImageButton clearSearch;
	/**
	 * Only what 0 is handled: it draws the list through showUiData and hides the progress bar, and
	 * any other code is ignored. The no-argument Handler binds to the looper of the thread that
	 * builds the activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showUiData();
				progressBar.setVisibility(View.GONE);
				break;
			}
		};
	};
	RefreshMessage refreshBroadcast = null;
	private SwipeRefreshLayout swipeRefreshLayout;
	private FrameLayout fl_groups = null;
	private LinearLayout llytNoGroup;
	private TextView tvNoGroup;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_groups_new);
		/**
		 * 注册刷新消息广播
		 */
		registerRefreshMSG();
		// This first read of the local cache is taken again by showUiData and refresh before
		// anything is displayed.
		grouplist = EMClient.getInstance().groupManager().getAllGroups();
		initView();
		progressBar.setVisibility(View.VISIBLE);
		// A zero delay still queues initData behind the current message, so it runs after onCreate
		// returns, with the views bound and the progress bar already visible.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		}, 0);

	}

	/**
	 * 注册刷新消息的通知（收到后刷新群组列表）
	 */
	private void registerRefreshMSG() {
		refreshBroadcast = new RefreshMessage();
		IntentFilter intentFilter = new IntentFilter(
				"refresh.message.action");
		registerReceiver(refreshBroadcast, intentFilter);
	}
	@SuppressLint("InlinedApi")
	private void initView() {
		RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.rlyt_titlebar);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
		ImageButton ibContact=(ImageButton)findViewById(R.id.ib_contacts);
		lytSearchTips = (LinearLayout) findViewById(R.id.lyt_search_tips);
		// Client type 0 gets an image title background and hides the contacts button, while types
		// 1 and 2 get a flat colour and show it; any other value leaves the layout's own styling.
		int clientType = ClientConfig.getInstance(this).getAppClientType();
		if (clientType == 0) {
			titlebar.setBackgroundResource(R.drawable.ic_title_background);
			tvTitle.setTextColor(Color.parseColor("#444444"));
			ivBack.setImageResource(R.drawable.bg_sl_btn_back);
			ibContact.setVisibility(View.GONE);
		} else if (clientType == 1) {
			titlebar.setBackgroundColor(Color.parseColor("#3AD550"));
			tvTitle.setTextColor(Color.WHITE);
			ivBack.setImageResource(R.drawable.mm_title_back);
			ibContact.setVisibility(View.VISIBLE);
		}else if (clientType == 2) {
			titlebar.setBackgroundColor(Color.parseColor("#f7f7f8"));
			tvTitle.setTextColor(Color.parseColor("#444444"));
			ivBack.setImageResource(R.drawable.bg_sl_btn_back);
			ibContact.setVisibility(View.VISIBLE);
		}
		llytNoGroup=(LinearLayout)findViewById(R.id.llyt_no_group);
		tvNoGroup = (TextView) findViewById(R.id.tv_no_group);
		fl_groups = (FrameLayout) findViewById(R.id.fl_groups);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		groupListView = (ListView) findViewById(R.id.list);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, 
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				asyncFetchGroupsFromServer();
			}
		});
		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Login state is read at click time and passed on in a nested "bundle" extra, the
				// same shape initData reads from this activity's own intent.
				HXLoginStateManager hxmanager=new HXLoginStateManager(GroupsActivity.this);
				String loginMsg=hxmanager.getLoginMessage();
				boolean loginState=hxmanager.isHXLoginState();
				Intent intent = new Intent(GroupsActivity.this,ChatActivity.class);
				intent.putExtra("chatType", 2);
				// The position counts within the adapter's current, possibly filtered, items, so
				// the id comes from the adapter and not from grouplist. GroupCount is still the
				// size of the whole cache.
				String groupid = groupAdapter.getItem(position).getGroupId();
				intent.putExtra("groupId", groupid);
				intent.putExtra("GroupCount", EMClient.getInstance().groupManager().getAllGroups().size());
				Bundle bundle = new Bundle();
				bundle.putBoolean("HXLoginState", loginState);
				bundle.putString("loginMsg", loginMsg);
				intent.putExtra("bundle",bundle);
				startActivity(intent);
			}
		});
		groupListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the list hides the soft keyboard unless the window's input mode is
				// SOFT_INPUT_STATE_HIDDEN. Returning false lets the list still scroll and take
				// clicks.
				if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
					if (getCurrentFocus() != null)
						inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});
		initSearchBox();
		// onCreate makes this view visible right after initView, so it must be found here. The
		// sync listener added below is removed in onDestroy.
		progressBar = findViewById(R.id.progress_bar);
		syncListener = new SyncListener();
		HXSDKHelper.getInstance().addSyncGroupListener(syncListener);
	}

	/**
	 * 获取当前账户指定群组信息
	 */
	private void getGroupVip() {
		// Collects into groupVip, in dataVip order, the first cached group whose id matches each
		// GroupInformation. Ids with no match are skipped: dataVip ids [a, c] against a grouplist
		// of [a, b] give [a]. If either list is null or dataVip is empty, groupVip is left
		// unchanged.
		if (grouplist != null && dataVip != null && dataVip.size() >= 1) {
			groupVip = new ArrayList<EMGroup>();
			for (int i = 0; i < dataVip.size(); i++) {
				String groupId = dataVip.get(i).getImGroupId();
				for (int j = 0; j < grouplist.size(); j++) {
					EMGroup emGroup = grouplist.get(j);
					if (emGroup.getGroupId().equals(groupId)) {
						groupVip.add(emGroup);
						break;
					}
				}

			}
		}
	}


	private String xloginMsg="";
	private boolean isHxlogin=false;
	private LinearLayout lytSearchTips;
	private void initData(){
		// Expects the launching intent to carry a "bundle" extra. A missing HXLoginState counts as
		// not logged in, which shows the login-failure tip in place of the list.
		Bundle bundle=getIntent().getBundleExtra("bundle");
		isHxlogin=bundle.getBoolean("HXLoginState",false);
		xloginMsg=bundle.getString("loginMsg");
		if(!isHxlogin){
			progressBar.setVisibility(View.GONE);
			llytNoGroup.setVisibility(View.VISIBLE);
			tvNoGroup.setText(R.string.login_fail_tips);
		}else{
			handler.obtainMessage(0).sendToTarget();
		}
	}
	/**
	 * 初始化搜索控件
	 */
	private void initSearchBox() {
		query = (EditText) findViewById(R.id.query);
		clearSearch = (ImageButton) findViewById(R.id.search_clear);
		query.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button appears and the search tips hide while there is text, and the
				// reverse when the box is empty.
				if(GroupsActivity.this.query.getText().toString().length()>0){
					GroupsActivity.this.clearSearch.setVisibility(View.VISIBLE);
					GroupsActivity.this.lytSearchTips.setVisibility(View.GONE);
				}else{
					GroupsActivity.this.clearSearch.setVisibility(View.INVISIBLE);
					GroupsActivity.this.lytSearchTips.setVisibility(View.VISIBLE);
				}
				// Nothing is filtered before an adapter exists; empty text gives every group again.
				if(groupAdapter != null){
					groupAdapter.getFilter().filter(s);
				}
			   }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		clearSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged, which restores the tips and resets the
				// filter.
				query.getText().clear();
			}
		});
	}

	public void onPublicGroups(View view) {
	}

	public void goPatientList(View view) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onResume() {
		// Rebuilds the adapter from the local cache each time the activity returns, so group
		// changes made elsewhere appear.
		refresh();
		super.onResume();
	}

	/**
	 * 显示当前用户加入的所有群组
	 */
	private void showUiData() {
			// 从本地获取所有群组信息，展示列表
		grouplist = EMClient.getInstance().groupManager().getAllGroups();
			// When the list is empty, the tip depends on the user's ref type ID: 0 gets
			// tips_no_group_chat_to_buy and any other value gets tips_no_group.
			if (grouplist.isEmpty()) {
			llytNoGroup.setVisibility(View.VISIBLE);
			llytNoGroup.setVisibility(View.VISIBLE);
			int typeID = UserInfoManager.getInstance(getApplicationContext())
					.getRefTypeID();
				String tipsString;
			if (typeID == 0) {
				tipsString = getResources().getString(
						R.string.tips_no_group_chat_to_buy);
			} else {
				tipsString = getResources().getString(R.string.tips_no_group);
			}
			tvNoGroup.setText(tipsString);
} else {
				llytNoGroup.setVisibility(View.GONE);
				// The adapter is built in a runnable posted to the handler, so it runs after the
				// current message finishes.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The sorted list replaces grouplist and is also the adapter's data.
						grouplist = GroupsTools.getSortGroupsData(grouplist);
						groupAdapter = new GroupAdapter(GroupsActivity.this, 1, grouplist);
						groupListView.setAdapter(groupAdapter);
						groupAdapter.notifyDataSetChanged();
					}
				});
			}
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration from registerRefreshMSG and the sync listener from initView.
		// Nulling syncListener keeps a second removal from running.
		unregisterReceiver(refreshBroadcast);
		if (syncListener != null) {
			HXSDKHelper.getInstance().removeSyncGroupListener(syncListener);
			syncListener = null;
		}
		super.onDestroy();
		// Posts the string event after super.onDestroy, so any EventBus subscriber taking a String
		// receives it once this screen is gone.
		EventBus.getDefault().post("Rufsh_tabUnreadNum");
	}
	/**
	 * 刷新
	 */
	public void refresh() {
		// groupListView is set in initView. Until then refresh does nothing, and afterwards it
		// redraws the list or the empty tip from the cache.
		if (groupListView != null) {
			grouplist = EMClient.getInstance().groupManager().getAllGroups();
			if (grouplist != null && !grouplist.isEmpty()) {
				llytNoGroup.setVisibility(View.GONE);
				grouplist = GroupsTools.getSortGroupsData(grouplist);
				groupAdapter = new GroupAdapter(GroupsActivity.this,1, grouplist);
				groupListView.setAdapter(groupAdapter);
				groupAdapter.notifyDataSetChanged();
			} else {
				llytNoGroup.setVisibility(View.VISIBLE);
				llytNoGroup.setVisibility(View.VISIBLE);
				int typeID = UserInfoManager.getInstance(getApplicationContext())
						.getRefTypeID();
				String tipsString;
				if (typeID == 0) {
					tipsString = getResources().getString(
							R.string.tips_no_group_chat_to_buy);
				} else {
					tipsString = getResources().getString(R.string.tips_no_group);
				}
				tvNoGroup.setText(tipsString);
			}
		}
	}
	@Override
	public void back(View view){
		 finish();
	}
	/**
	 * 异步获取群组
	 */
	private void asyncFetchGroupsFromServer() {
		// On success the group sync listeners are told true, including this activity's
		// SyncListener, and notifyForRecevingEvents runs only if contacts are already synced. On
		// error they are told false. Progress reports are only logged.
		HXSDKHelper.getInstance().asyncFetchGroupsFromServer(new EMCallBack() {
			@Override
			public void onSuccess() {
				Logcat.i(TAG,"获取群组列表成功");
				HXSDKHelper.getInstance().noitifyGroupSyncListeners(true);
				if (HXSDKHelper.getInstance().isContactsSyncedWithServer()) {
					HXSDKHelper.getInstance().notifyForRecevingEvents();
				}
			}
			@Override
			public void onError(final int code, final String message) {
				HXSDKHelper.getInstance().noitifyGroupSyncListeners(false);
				Logcat.i(TAG,"获取群组列表失败 code:" + code + " message:" + message);
			}
			@Override
			public void onProgress(int progress, String status) {
				Logcat.i(TAG,"获取群组列表onProgress:" + progress + "， status:" + status);
			}
		});
	}
	class RefreshMessage extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Besides the filter's own matching, the action is checked again here before the list
			// is reloaded.
			if (intent.getAction().equals("refresh.message.action")) {
				refresh();
			}
		}
	}

	/**
	 * 监听获取群组列表反馈
	 */
	class SyncListener implements HXSDKHelper.HXSyncListener {
		@Override
		public void onSyncSucess(final boolean success) {
			EMLog.d(TAG, "onSyncGroupsFinish success:" + success);
			// View changes go through runOnUiThread, so they run on the UI thread whatever thread
			// reports the sync. The swipe spinner stops in both cases.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					swipeRefreshLayout.setRefreshing(false);
					if (success) {
						// On success the list reloads from the cache after 1000 ms and the
						// progress bar hides. On failure the bar hides only while the activity is
						// not finishing.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								refresh();
								progressBar.setVisibility(View.GONE);
							}
						}, 1000);
					} else {
						if(!isFinishing()){
						progressBar.setVisibility(View.GONE);
						}
					}
				}
			});
		}
	}
}
