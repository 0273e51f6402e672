/*
 * Shows the alarm-clock categories fetched from the server and opens either a sub-category list or
 * the clock screen for the one chosen. On create, a WebMananger is started with a callback and, if
 * the network is up, a request is sent one second later; the callback hands results to mhandler.
 * On success the handler groups child categories under their parent ids in hashMap, records parent
 * ids in the shared ToolHelp list, drops the children from the top-level list and installs the
 * adapter. Clicks use hashMap to pick the screen, and onDestroy clears pending handler work and
 * stops the manager.
 */
package com.calvidor.zoneapp.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.calvidor.managementlib.Manager.WebMananger;
import com.calvidor.managementlib.bean.ClockTypeBean;
import com.calvidor.managementlib.log.Logcat;
import com.calvidor.managementlib.log.Logger;
import com.calvidor.managementlib.ui.CustomProgressDialog;
import com.calvidor.managementlib.utils.NethospitalConsts;
import com.calvidor.managementlib.utils.NethospitalUtil;
import com.calvidor.managementlib.utils.ToolHelp;
import com.calvidor.managementlib.web.IPlatFormCallBack;
import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.adapter.ClockTypeAdapter;
import com.calvidor.zoneapp.opensource.deskclock.DeskClockMainActivity;
import com.calvidor.zoneapp.utils.NetUtil;
import com.calvidor.zoneapp.utils.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClockTypeActivity extends Activity {
	private final String TAG = "ClockTypeActivity";
	private CustomProgressDialog dialog;
	private ListView list_clock = null;
	private ImageView btnclock_back = null;
	private ClockTypeAdapter adapter = null;
	private WebMananger manager = null;
	private getClockTypeFormCallBack callback = null;
	/**
	 * listClockTypeBean is replaced by the parsed response in OnReceive and later trimmed to
	 * top-level categories; hashMap maps a parent CTypeID to its children and is filled by
	 * mhandler.
	 */
	ArrayList<ClockTypeBean> listClockTypeBean = new ArrayList<ClockTypeBean>();
	ArrayList<ClockTypeBean> listsubClockTypeBean = null;
	HashMap<Integer, ArrayList<ClockTypeBean>> hashMap = new HashMap<Integer, ArrayList<ClockTypeBean>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clock_listview);
		findView();
	}

	@Override
	protected void onResume() {
		// The adapter exists only after a successful response, so a resume before that skips the
		// refresh.
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化数据
	 */
	private void findView() {
		dialog = new CustomProgressDialog(this, R.style.loading_dialog);
		callback = new getClockTypeFormCallBack();
		// The manager is started before sendData so it can accept the delayed send; onDestroy
		// stops it.
		manager = new WebMananger(this, false, callback);
		manager.start();
		sendData();

		list_clock = (ListView) findViewById(R.id.list_clock);

		btnclock_back = (ImageView) findViewById(R.id.btnclock_back);

		btnclock_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		list_clock.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterview, View view, final int position, long id) {
				final ClockTypeBean clockTypeBean = (ClockTypeBean) adapterview.getAdapter().getItem(position);
				// A category with children (a key in hashMap) opens ClockTypeSubActivity with that
				// child list; any other category opens the clock screen with the bean itself.
				if(hashMap.containsKey(clockTypeBean.getCTypeID())) {
					Intent intent = new Intent(ClockTypeActivity.this,ClockTypeSubActivity.class);
					ArrayList<ClockTypeBean> listClockType = hashMap.get(clockTypeBean.getCTypeID());
					intent.putExtra("clockTypeBeanList", listClockType);
					startActivity(intent);
				} else {
					Intent intent = new Intent(ClockTypeActivity.this,DeskClockMainActivity.class);
					intent.putExtra("clockTypeBean", clockTypeBean);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 网络不可用时提醒设置网络链接，否则请求闹钟分类
	 */
	private void sendData() {
		// 当前网络是否连接完好
		boolean Check_ActiveNetworkInfo = NetUtil.isNetworkAvailable(this);
		// Without a connection the network prompt is shown and no request is made, so the list
		// stays empty.
		if (!Check_ActiveNetworkInfo) {
			NetUtil.isCheckoutNetwork(this, Check_ActiveNetworkInfo);
		} else {
			showProgressDialog();
			final byte[] data = getCaseUploatBuildJsonParam();
			/*  功能码:1429
			 *  子功能码:0
			 *  业务码:10  */
			mhandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Hospital URL and user id are read when the runnable runs, one second after
					// the dialog is shown, not when it is posted.
					String strWebAddress = ToolHelp.getInstance(
							ClockTypeActivity.this).getHospitalInfo().getMobileSiteUrl();
					int iUserID = ToolHelp
							.getInstance(ClockTypeActivity.this)
							.getUserInfo(ClockTypeActivity.this).getiUserID();
					long token = Tools.getToken(iUserID);
					manager.send(strWebAddress, token, -1, 10,
							NethospitalConsts.CLOCK_TYPE_CODE, 0, data);
				}
			}, 1000);
		}
	}

	/**
	 * 上行服务器参数数据
	 * @return Json
	 */
	private byte[] getCaseUploatBuildJsonParam() {
		// Stays null if building the JSON throws, and that null is what sendData passes to the
		// manager.
		byte[] Jsonbytes =null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("CategoryID", 85);
			Jsonbytes=NethospitalUtil.buildJsonDatabyte(jsonObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return Jsonbytes;
	}

	public class getClockTypeFormCallBack implements IPlatFormCallBack {
		@Override
		public void OnSend(int bizCode, int sendIndex, int udpcmd, long lErrorCode) {
			// The dialog closes on every send result; any error code other than 11111L also posts
			// -1, which only closes the dialog again.
			closeProgressDialog();
			if (11111L != lErrorCode) {
				mhandler.sendEmptyMessage(-1);
			}
		}

		@Override
		public void OnMessage() {
		}

		@Override
		public void OnReceive(int bizCode, int sendIndex, int udpcmd,
				int serverCode, byte[] bsData) {
			// Responses for other function codes are ignored; a null or empty parse posts -1, so
			// nothing is listed.
			if (udpcmd == NethospitalConsts.CLOCK_TYPE_CODE) {
				listClockTypeBean = NethospitalUtil.parseJsonUClockTypeInfo(bsData);
				if ((listClockTypeBean != null) && (listClockTypeBean.size() > 0)) {
					Message message = mhandler.obtainMessage();
					message.what = 0;
					message.sendToTarget();
					Logger.i(TAG, "0--获取闹钟接口成功");
				} else {
					mhandler.sendEmptyMessage(-1);
					Logcat.i(TAG, "获取闹钟接口失败:-1");
				}
			}
		}
	}

	/**
	 * Created on the main thread, so this handler runs there and can touch the list view and
	 * adapter.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:{
				closeProgressDialog();
				// The shared parent-id list is cleared and refilled with one entry per child, so a
				// parent with three children is added three times.
				ToolHelp.getInstance(getApplicationContext()).getCTypeParentIDList().clear();
				// 按父分类ID归集子分类
				for(int i = 0;i < listClockTypeBean.size(); i++) {
					// Every pair of beans is compared; for A(id 1, parent 0), B(id 2, parent 1)
					// and C(id 3, parent 1) only id 1 matches, so hashMap becomes {1: [B, C]}.
					int CTypeID = listClockTypeBean.get(i).getCTypeID();
					for(int j = 0;j < listClockTypeBean.size(); j++) {
						int CTypeParentID =listClockTypeBean.get(j).getCTypeParentID();
						if(CTypeID == CTypeParentID) {
							ToolHelp.getInstance(getApplicationContext()).getCTypeParentIDList().add(CTypeParentID);
							ClockTypeBean clocktype = listClockTypeBean.get(j);
							if(hashMap.containsKey(CTypeID)) {
								hashMap.get(CTypeID).add(clocktype);
							} else {
								listsubClockTypeBean = new ArrayList<ClockTypeBean>();
								listsubClockTypeBean.add(clocktype);
								hashMap.put(CTypeID, listsubClockTypeBean);
							}
						}
					}
				}
				// 顶层列表中去掉子分类
				Iterator<Map.Entry<Integer, ArrayList<ClockTypeBean>>> iter = hashMap.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<Integer, ArrayList<ClockTypeBean>> entry = iter.next();
					int key = entry.getKey();
					ArrayList<ClockTypeBean> val = entry.getValue();
					System.out.println("key :"+key+"value:"+val.size());
					// Removing every child list leaves only categories that are no one's child; in
					// the example above the list shown is [A].
					listClockTypeBean.removeAll(val);
				}
				adapter = new ClockTypeAdapter(ClockTypeActivity.this, listClockTypeBean);
				list_clock.setAdapter(adapter);
			}
			break;

			case -1:
			{
				closeProgressDialog();
			}
			break;

			default:
			{
				closeProgressDialog();
			}
			break;
			}
		}
	};

	/**
	 * Creates the dialog if needed and shows it only while the activity is not finishing.
	 */
	public void showProgressDialog() {
		if(dialog == null) {
			dialog =  new CustomProgressDialog(this, R.style.loading_dialog);
		}
		if (!isFinishing()) {
			dialog.show(false);
		}
	}

	/**
	 * Dismisses only when showing, so repeated calls from OnSend, the handler and onDestroy do no
	 * harm.
	 */
	public void closeProgressDialog() {
		if(dialog == null) {
			dialog =  new CustomProgressDialog(this, R.style.loading_dialog);
		}
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// removeCallbacksAndMessages(null) drops pending messages and the delayed send runnable
		// before the manager stops, so no request or list update runs after destruction.
		mhandler.removeCallbacksAndMessages(null);
		closeProgressDialog();
		if(manager != null) {
		     manager.stop();
		}
		super.onDestroy();
	}
}
