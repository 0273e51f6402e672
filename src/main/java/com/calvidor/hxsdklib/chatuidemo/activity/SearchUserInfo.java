/*
 * Lets the user search for accounts by typed text, list the matches and, after a confirmation
 * screen, add the chosen person to the group whose id arrives in the launching intent's "groupId"
 * extra. A button click clears old results, shows a progress dialog and sends a binary query
 * through SearchRequest. The JSON reply fills mDatas behind a freshly built adapter. Tapping a row
 * stores it in smifo and opens AlertDialog for a result. A RESULT_OK reply posts that person to
 * the web API read from shared preferences. The fields dialog, mDatas, adapter and smifo carry
 * state between these callbacks.
 */
package com.calvidor.hxsdklib.chatuidemo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.szxys.common.log.Logcat;
import com.android.szxys.common.request.ErrorListener;
import com.android.szxys.common.request.Listener;
import com.calvidor.hxsdklib.AddFriend;
import com.calvidor.hxsdklib.AddFriendListener;
import com.calvidor.hxsdklib.ClientConfig;
import com.calvidor.hxsdklib.FriendData;
import com.calvidor.hxsdklib.R;
import com.calvidor.hxsdklib.SingletonApplication;
import com.calvidor.hxsdklib.applib.controller.Constant;
import com.calvidor.hxsdklib.applib.controller.Base_Activity;
import com.calvidor.hxsdklib.chatuidemo.adapter.CommonAdapter;
import com.calvidor.hxsdklib.chatuidemo.adapter.ViewHolder;
import com.calvidor.hxsdklib.chatuidemo.domain.SearchMenberInfo;
import com.calvidor.hxsdklib.chatuidemo.utils.SearchRequest;
import com.calvidor.hxsdklib.chatuidemo.utils.SharedPreferencesUtils;
import com.calvidor.hxsdklib.chatuidemo.widget.CustomProgressDialog;
import com.calvidor.managementlib.Manager.TokenManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchUserInfo extends Base_Activity{

	private final String TAG = "SearchUserInfo";
	private EditText query;
	private Button btn_searchUserinfo;
	private ListView listView;
	private CustomProgressDialog dialog;
	private CommonAdapter<SearchMenberInfo> adapter;
	private List<SearchMenberInfo> mDatas;
	private String groupId;
	private final int requestCode = 10000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchuserinfo);
		// May be null if the launcher omitted the extra; it is only read later, when building
		// FriendData.
		groupId = getIntent().getStringExtra("groupId");
		inintView();
	}
	
	
	private void inintView() {
		//设置不同的样式
				RelativeLayout titlebar = (RelativeLayout)findViewById(R.id.rlyt_titlebar);
				TextView tvTitle = (TextView)findViewById(R.id.message_title);
				ImageView ivBack = (ImageView)findViewById(R.id.iv_back);
				// Client types 0, 1 and 2 each get their own title bar colours and back icon; any
				// other value keeps the layout's defaults.
				int style = ClientConfig.getInstance(this).getAppClientType();
				if (style == 0) {
					titlebar.setBackgroundResource(R.drawable.ic_title_background);
					tvTitle.setTextColor(Color.parseColor("#444444"));
					ivBack.setImageResource(R.drawable.bg_sl_btn_back);
					
				} else if (style == 1) {
					titlebar.setBackgroundColor(Color.parseColor("#3AD550"));
					tvTitle.setTextColor(Color.WHITE);
					ivBack.setImageResource(R.drawable.mm_title_back);
				} else if (style == 2) {
					titlebar.setBackgroundColor(Color.parseColor("#f7f7f8"));
					tvTitle.setTextColor(Color.parseColor("#444444"));
					ivBack.setImageResource(R.drawable.bg_sl_btn_back);
					
				}
		mDatas = new ArrayList<SearchMenberInfo>();
		query  = (EditText)this.findViewById(R.id.query);
		query.setHint("输入帐号进行查找");
		
		listView = (ListView)this.findViewById(R.id.list);
		
		btn_searchUserinfo = (Button)this.findViewById(R.id.btn_searchUserinfo);
		btn_searchUserinfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String queryText = query.getText().toString().trim();
				
				if(TextUtils.isEmpty(queryText)){
					Toast.makeText(SearchUserInfo.this, "查询不能空；请输入查询！", Toast.LENGTH_LONG).show();
				}else{
					showProgressDialog();
					// The list is emptied before the new request so the reply's rows replace,
					// rather than join, the previous results.
					if(adapter!=null&&adapter.getCount()>0){
							mDatas.clear();
							adapter.notifyDataSetChanged();
					}
					SearchUserInfo(queryText);
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Kept in a field because the confirmation comes back later, in onActivityResult,
				// which has no access to the tapped position.
				smifo = (SearchMenberInfo) parent.getAdapter().getItem(position);
				Logcat.i(TAG, smifo.toString());
				//预先设置请求码
				Intent intent = new Intent(SearchUserInfo.this, AlertDialog.class);
				intent.putExtra("cancel", true);
				intent.putExtra("titleIsCancel", true);
				intent.putExtra("msg", "确定是否将此人添加到群里？");
				startActivityForResult(intent, requestCode);
			}
		});
	}
	
	SearchMenberInfo smifo=null;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
	    // The literal 10000 matches the requestCode field used in startActivityForResult, so only
	    // replies from the confirmation screen are handled.
	    if (requestCode == 10000 && resultCode == RESULT_OK) {
	    	showProgressDialog();
	    	// smifo stays null until a row is tapped, so this branch only closes the dialog and
	    	// reports that no person is chosen.
	    	if(smifo!=null){
	    		addUserinfoinGroup(smifo);
	    	}else{
	    		runOnUiThread(new Runnable() {
					public void run() {
						closeProgressDialog();
						Toast.makeText(getApplicationContext(), "添加失败，暂无此人信息！", Toast.LENGTH_LONG).show();
					}
				});
	    	}
	    }  
	    super.onActivityResult(requestCode, resultCode, data);  
	} 

	/**
	 * Does nothing over the network when the configured search URL is empty; it only closes the
	 * progress dialog and shows a toast.
	 */
	private void SearchUserInfo(String queryText) {
		SearchRequest request = SearchRequest.getStringRequestInstance();
		
		final String url = SingletonApplication.getInstance().getSearchUrl();
		if(!TextUtils.isEmpty(url)){
			Logcat.i(TAG,"查找用户的API地址："+url);
			request.send(url, 10, 922,getRequestData(queryText),new ErrorListener() {
				
				@Override
				public void onErrorResponse(long arg0) {
					// Copied into a final local so the Runnable posted to the UI thread can read
					// it.
					final long arg = arg0;
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// Constant.SEARCHERRORCODE gets its own message; every other error
							// code gets the generic retry message.
							if(arg==Constant.SEARCHERRORCODE){
								Toast.makeText(SearchUserInfo.this, "帐号不存在！", Toast.LENGTH_LONG).show();
							}else{
								Toast.makeText(SearchUserInfo.this, "查询失败，请稍后重试！", Toast.LENGTH_LONG).show();
							}
							Logcat.i(TAG, "查询失败响应码....."+arg);
							closeProgressDialog();
						}
					});
				}
			}, new Listener<String>() {
				
				@Override
				public void onResponse(final String jsonData) {
					Logcat.i(TAG, "查询成功返回刷新数据....."+jsonData);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							closeProgressDialog();
							JSONObject jsonObject = null;
							JSONArray jsonArray = null;
							// Each array element needs integer "PatientID" and string
							// "PatientName". A JSONException stops the loop, but rows added before
							// it stay in mDatas and are still shown.
							try {
								jsonArray = new JSONArray(jsonData);
								for(int i=0;i<jsonArray.length();i++){
									jsonObject = (JSONObject) jsonArray.get(i);
									int PatientId = jsonObject.getInt("PatientID");
									String PatientName = jsonObject.getString("PatientName");
									SearchMenberInfo smi = new SearchMenberInfo(PatientId, PatientName);
									mDatas.add(smi);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// A new adapter is built over the shared mDatas list on every
							// successful reply, so the list always reflects mDatas after parsing.
							adapter =  new CommonAdapter<SearchMenberInfo>
							(SearchUserInfo.this,mDatas,R.layout.searchmenbers) {
								@Override
								public void setView(ViewHolder holder, SearchMenberInfo item,int position) {
									holder.setImageResource(R.id.iv_avatar, R.drawable.hxmsg_type_member);
									holder.setText(R.id.tv_menberName, item.getPatientName());
								}
							};
							listView.setAdapter(adapter);
						}
					});
				}
			});
		}else{
			closeProgressDialog();
			Toast.makeText(this, "查询的服务地址为空！", Toast.LENGTH_LONG).show();
		}
	}
	
	
	/**
	 * Lays out the query as a type byte, a one-byte length, the query bytes and a query-type byte.
	 * For "abc" the buffer starts 0x05, 3, 'a', 'b', 'c', 0x00, and the remaining bytes stay zero.
	 */
	private byte[] getRequestData(String queryText) {
		byte[] pDest = new byte[1024];
		int sendLen = 0;
		byte iType = 0x5;
		pDest[sendLen++] = iType;
		// getBytes uses the platform default charset, so the length counts encoded bytes, not
		// characters.
		byte[] query = queryText.getBytes();
		// Capped at 255 bytes because the length must fit in one byte; longer queries are cut off.
		// With the cap, at most 258 bytes are used, which fits the 1024-byte buffer.
		int pos = Math.min(query.length, 0xff);
		pDest[sendLen++] = (byte) pos;
		System.arraycopy(query, 0, pDest, sendLen, (int)pos);
		sendLen += (int)pos;
		
		byte iQueryType = 0x0;//查询类型
		pDest[sendLen++] = iQueryType;
		
		// The whole 1024-byte array is returned, not just the sendLen bytes written.
		return pDest;
	}


	/**
	 * Creates a new dialog on each call, with a 30000 ms timeout that shows a timeout toast, and
	 * stores it in the field so closeProgressDialog dismisses the latest one.
	 */
	private void showProgressDialog(){
		dialog = CustomProgressDialog.createProgressDialog(SearchUserInfo.this,R.style.loading_dialog,
				30000,new CustomProgressDialog.OnTimeOutListener() {
			
					@Override
					public void onTimeOut(CustomProgressDialog dialog) {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.loadurltimeout), Toast.LENGTH_LONG).show();
					}
				});

		// Showing a dialog on a finishing activity is skipped, so the window is not attached to an
		// activity that is going away.
		if (!this.isFinishing()) {
			dialog.show(false);
		}
	}
	
	private void closeProgressDialog(){
		// The null and isShowing checks let this run even if no dialog was created or it has
		// already been dismissed or timed out.
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	@Override
	public void back(View view) {
		finish();
	}
	
	@Override  
    protected void onDestroy() {  
         super.onDestroy();  
    }  
	
	
	private void addUserinfoinGroup(SearchMenberInfo smifo) {
		// The API base address comes from shared preferences under "IMAPI", with an empty default,
		// so a missing setting takes the else branch.
		String webApiAdress = (String) SharedPreferencesUtils.get(SearchUserInfo.this, "IMAPI", "");
		if (!TextUtils.isEmpty(webApiAdress)){
			// The numeric patient id is sent as a string, together with the name and the groupId
			// from the launching intent.
			String userId = String.valueOf(smifo.getPatientID());
			String userName = smifo.getPatientName();
			FriendData friendData = new FriendData(userId, userName, 0, groupId);
			//增加群内用户
			AddFriend addfriend = new AddFriend(SearchUserInfo.this);
			String token = TokenManager.newInstance(SearchUserInfo.this).getToken();
			String bearerValue = "bearer "+token;
			HashMap<String, String> map = new HashMap<String, String>();
			// The token from TokenManager is sent as an Authorization header with a "bearer "
			// prefix.
			map.put("Authorization", bearerValue);
			String postUrl = webApiAdress + "/HX/UserInGroup/Post";
			Logcat.i(TAG, "调用web API　服务地址:"+postUrl);
			addfriend.add(postUrl,map, friendData,
					new AddFriendListener() {

						@Override
						public void addFail(boolean fail) { 
							// On failure only the progress dialog closes; no toast is shown.
							closeProgressDialog();
							Logcat.i(TAG, "添加失败");
						}

						@Override
						public void addSucceed(boolean succeed) {
							Logcat.i(TAG, "添加成功");
							closeProgressDialog();
							// The toast text depends on the succeed flag, so this callback can
							// still report a failure.
							Toast.makeText(getApplicationContext(), succeed ? "添加成功" : "添加失败", Toast.LENGTH_LONG).show();
						}
					});
		}else{
			runOnUiThread(new Runnable() {
				public void run() {
					closeProgressDialog();
					Toast.makeText(getApplicationContext(), "调用web API　服务地址为空；添加失败，请重试", Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	
}
