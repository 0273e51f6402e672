/*
 * Lets the user write a post with text and up to five photos, then publishes it through
 * WebMananger. pathsData holds the chosen local photo paths in grid order, with one add-button
 * entry kept last, so its size is the photo count plus one and the limit of 6 means five photos.
 * Publishing is a chain of requests. The text goes first with dynamic ID 0. Each successful reply
 * of function type 1428 sends the next photo, pathsData.get(0), under the dynamic ID the server
 * returned. The chain stops at the first error, or closes the screen once only the add-button
 * entry is left.
 */
package com.calvidor.zoneapp.more;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvidor.managementlib.Manager.WebMananger;
import com.calvidor.managementlib.log.Logger;
import com.calvidor.managementlib.ui.CustomProgressDialog;
import com.calvidor.managementlib.ui.dialog.DialogBox;
import com.calvidor.managementlib.utils.NethospitalUtil;
import com.calvidor.managementlib.utils.ScreenUtils;
import com.calvidor.managementlib.utils.ToolHelp;
import com.calvidor.managementlib.web.IPlatFormCallBack;
import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.adapter.CommonAdapter;
import com.calvidor.zoneapp.health.CaseGroupActivity;
import com.calvidor.zoneapp.utils.BitMapUtil;
import com.calvidor.zoneapp.utils.NetUtil;
import com.calvidor.zoneapp.utils.NetworkHospitalStringConstant;
import com.calvidor.zoneapp.utils.PrefixOfImageLoader;
import com.calvidor.zoneapp.utils.Tools;
import com.calvidor.zoneapp.utils.TransferConstant;
import com.calvidor.zoneapp.utils.ViewHolder;
import com.calvidor.zoneapp.view.dialog.CommonDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for grid taps, grid long-presses and the back and publish
 * buttons.
 */
public class DynamicActivity extends Activity implements
		AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener,
		View.OnClickListener {
	
	private ImageView btBack;
	private TextView title;
	private EditText contentText;
	private GridView grv;

	/**
	 * Created lazily by showProgressDialog; closeProgressDialog dereferences it without a null
	 * check, so it relies on that method having run first.
	 */
	private CustomProgressDialog dialog;

	private TextView publishText;
	/**
	 * Photo paths first, add-button entry last; every position check below compares against size()
	 * - 1 to tell the two apart.
	 */
	private ArrayList<String> pathsData;
	private CommonAdapter<String> adapter;
	
	private final String TAG = "DynamicActivity";
	
	private WebMananger manager = null;
	/**
	 * Error code from the last reply's ReturnMsg, written in OnReceive and read later in the
	 * runnable posted to mHandler.
	 */
	private int ErrorCode;
	/**
	 * Dynamic ID returned by the server, reused as the DynamicId of every photo upload so the
	 * photos attach to the same post.
	 */
	private int returnCode = 0;
	/**
	 * Number of the photo currently being sent; 0 means the pending request is the text-only one.
	 */
	private int num = 0;
	
	/**
	 * Created with the activity, so its runnables run on the main thread where views and pathsData
	 * may be touched.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_dialog_box);
		// initUI must run before initView, because initView attaches the adapter to grv, which
		// initUI looks up.
		initUI();

		initView();
		
		initNetWork();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	
	private void initNetWork() {
		manager = new WebMananger(this,false,new IPlatFormCallBack() {

			@Override
			public void OnSend(int iBuz, int iSendIndex, int iFuncType,
					long iErrCode) {
			}

			@Override
			public void OnReceive(int iBuz, int iSendIndex, int iFuncType,
					int iCode, byte[] pData) {
				 // Only replies to the publish request, function type 1428, are handled; all
				 // others are ignored.
				 if (iFuncType == 1428) {
					 byte[] recvDataBuffer = NethospitalUtil.getJavaBytes(pData);
					 if (recvDataBuffer == null || recvDataBuffer.length == 0) {
						return;
					}
					 String recvDataString = new String(recvDataBuffer);
					 Log.i(TAG, recvDataString);


                     try {
                         // Replies that carry no positive ID leave the earlier ID in place, so
                         // later photo uploads keep the first valid ID.
                         int returnCodeCurrent = new JSONObject(recvDataString).getInt(NetworkHospitalStringConstant.RETUTN_DATA.getValue());
                         // 只保留有效的动态ID
                         if (returnCodeCurrent > 0) {
                             returnCode = returnCodeCurrent;
                         }

                        // ReturnMsg is itself a JSON string, so it is parsed a second time to
                        // reach the error code.
                        String ReturnMsgString = new JSONObject(recvDataString).getString("ReturnMsg");

                        JSONObject jsonObjectReturnMsg = new JSONObject(ReturnMsgString);
                        ErrorCode = jsonObjectReturnMsg.getInt(NetworkHospitalStringConstant.ERROR_CODE.getValue());



                        Log.i(TAG,String.valueOf(returnCode));
                        Log.d(TAG, "开启图片上传线程");
                        // The result is handled on the main thread because it shows toasts, edits
                        // pathsData and may send the next request.
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // On failure only a toast is shown, the wait dialog closes and no
                                // further upload is sent.
                                if (ErrorCode != 0) {
                                    closeProgressDialog();
                                    if (num == 0) {
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.up_tips_7), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.up_tips_1) + num + getResources().getString(R.string.up_tips_8), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    if (num == 0) {
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.up_tips_9), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.up_tips_1) + num + getResources().getString(R.string.up_tips_10), Toast.LENGTH_SHORT).show();
                                        // Uploads always send index 0, so removing index 0 drops
                                        // the photo that just succeeded.
                                        pathsData.remove(0);
                                        adapter.notifyDataSetChanged();
                                    }

                                    // More than one entry means at least one photo remains besides
                                    // the add button. With two photos, [a, b, add] gives text,
                                    // then a (num 1), then b (num 2), and then only [add] remains
                                    // and the screen closes.
                                    if (pathsData.size() > 1) {
                                        num++;
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.up_tips_11) + num + getResources().getString(R.string.up_tips_12), Toast.LENGTH_SHORT).show();
                                        upLoadingData(pathsData.get(0), returnCode, "");
                                    } else {
                                        closeProgressDialog();

                                        // 一秒后关闭页面
                                        long delayMillis = 1000;
                                        // An uptime-based time one second ahead, equivalent to a
                                        // one-second delay; onDestroy removes it if the activity
                                        // goes away first.
                                        long SystemClockTime = SystemClock.uptimeMillis() + delayMillis;
                                        mHandler.postAtTime(new Runnable() {
                                            @Override
                                            public void run() {
                                                finish();
                                            }
                                        }, SystemClockTime);
                                    }

                                }
                            }

                        });

				} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void OnMessage() {
			}
		});
	// The manager must be started before upLoadingData can send through it.
	manager.start();
	}

	private void initUI() {
		
		title = (TextView) findViewById(R.id.tv_titlebar_center);
		title.setText(getResources().getString(R.string.dynamic_title));
		
		contentText = (EditText) findViewById(R.id.id_show_dialog_box_text);
		grv = (GridView) findViewById(R.id.id_uploading_photo_grv);
		publishText = (TextView) findViewById(R.id.id_publish);
		btBack = (ImageView) findViewById(R.id.btn_titlebar_left);
		btBack.setOnClickListener(this);
		publishText.setOnClickListener(this);
	}

	private void initView() {

		pathsData = new ArrayList<String>();
		// 添加按钮
		pathsData.add("drawable://2130837941");
		if (pathsData != null) {
			adapter = new CommonAdapter<String>(getApplicationContext(),pathsData, R.layout.item_uploading_disease) {
				@Override
				public void setView(ViewHolder holder, String item, int pos) {
					String url = null;
					// The last cell shows the add-button URL unchanged; every other cell gets the
					// file prefix so a local path loads as an image.
					if (pos == pathsData.size() - 1){
						// 如果是选择图片按钮
						url = item; // 不做处理
					}else if (pos < pathsData.size() - 1){
						// 加载本地图片
						url = PrefixOfImageLoader.FILE.getValue() + item;
					}
					holder.setImageViewWithDisplayImageOptionsByStringURL(DynamicActivity.this, R.id.id_item_up_loading_imageview, url);
				}
			};
			grv.setAdapter(adapter);

			grv.setOnItemClickListener(this);
			grv.setOnItemLongClickListener(this);

		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {

		showDeleteDialog(position);
		
		return true;
	}

	@Deprecated
	private void showTheDialog(final int position) {
		DialogBox dl = new DialogBox(this, 0);
		dl.setTitle(getResources().getString(R.string.tips_title_dialog));
		dl.setMessage(getResources().getString(R.string.tips_word_dialog));
		dl.getBtnPos().setText(getResources().getString(R.string.cancel));
		dl.getBtnNeu().setText(getResources().getString(R.string.tips_word1_dialog));
		dl.getClickedState(new DialogBox.OnStateListener() {
			@Override
			public void OnClick(String pClickedButton) {
				// PositiveButton is labelled cancel here and only shows a toast; NeutralButton
				// performs the delete, refusing the add-button cell.
				if (pClickedButton.equals("PositiveButton")) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.cancel_success), Toast.LENGTH_LONG).show();
				} else if (pClickedButton.equals("NeutralButton")) {

					if (position == pathsData.size() - 1){
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.limit_tips), Toast.LENGTH_SHORT).show();
					}else {
						String item = adapter.getItem(position);
						pathsData.remove(item);
						adapter.notifyDataSetChanged();
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		dl.setBtnVisible(1, View.GONE);
		// 设置对话框的宽高
		int windowsWidth = ScreenUtils.getScreenWidth(getApplicationContext());
		// Dialog is three quarters of the screen width, and its height is two thirds of that
		// width; on a 1080 screen, 1080/4*3 = 810 wide and 810/3*2 = 540 high.
		int temporaryWidth = windowsWidth / 4 * 3;
		int temporaryHeight = temporaryWidth / 3 * 2;
		dl.setWindowsize(temporaryWidth, temporaryHeight);
		dl.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

		// Tapping the add-button cell opens the picker, and tapping any photo opens the viewer
		// with the whole list.
		if (position == pathsData.size() - 1) {


			// Size 6 means five photos plus the add button, so no more may be picked.
			if (pathsData.size() >= 6) {
				Toast.makeText(getApplicationContext(), "最多只能上传5张", Toast.LENGTH_SHORT).show();
			} else {

				Toast.makeText(getApplicationContext(), "一次最多选择上传5张照片", Toast.LENGTH_LONG).show();
				Intent intentload = new Intent(getApplicationContext(),CaseGroupActivity.class);
				// Request code 100 is the one onActivityResult matches for both picker result
				// types.
				startActivityForResult(intentload, 100); // 标记页面以区别是哪个界面的值的传递
			}
		} else {
			Intent intent = new Intent(getApplicationContext(),SeeThePictureDetailsActivity.class);
			Bundle bundle1 = new Bundle();
			// The list passed to the viewer still ends with the add-button entry.
			bundle1.putStringArrayList("data", pathsData);
			intent.putExtra("bundle", bundle1);
			startActivity(intent);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, String.valueOf(resultCode) + "::::::" + String.valueOf(requestCode));
		// Several images come back as a bundled list, while the RESULT_OK branch below handles a
		// single camera path.
		if (requestCode == 100 && resultCode == CaseGroupActivity.RESULT_IMAGES) {
			Bundle bundle = data.getBundleExtra(TransferConstant.IMAGE_BUNDLE.getValue());
			ArrayList<String> arrs = bundle.getStringArrayList(TransferConstant.IMAGE_LIST.getValue());
			// 添加
			if (pathsData.size() < 6) {
				ArrayList<String> takePhotoPathData = new ArrayList<String>();
				// 判断多张图片相加是否超出5张
				int length;
				// Caps the added images so the list never exceeds 6; with 2 photos (size 3) and 5
				// returned, only 6 - 3 = 3 are taken.
				if (arrs.size() >= (6 - pathsData.size())) {
					length = 6 - pathsData.size();
				} else {
					length = arrs.size();
				}
				// 将手机返回的图片集合放在集合的首位
				for (int i = 0; i < length; i++) {
					takePhotoPathData.add(arrs.get(i));
				}
				// 将之前的图片添加到这个新的集合中
				for (int i = 0; i < pathsData.size(); i++) {
					takePhotoPathData.add(pathsData.get(i));
				}
				// 将得到的新数据转加到已有的数据源中
				pathsData.removeAll(pathsData);
				for (int i = 0; i < takePhotoPathData.size(); i++) {
					pathsData.add(takePhotoPathData.get(i));
				}

			}
			adapter.notifyDataSetChanged();
			Log.i(TAG, pathsData.toString());
		}else if (requestCode == 100 && resultCode == RESULT_OK) {
			String takePhotoPath = data.getExtras().getString("File_iamge_Path");
			Logger.i(TAG,"标示网络问诊选择手机拍照图片:"+takePhotoPath);
			// 添加
			if (pathsData.size() < 6) {
				ArrayList<String> takePhotoPathData = new ArrayList<String>();

				takePhotoPathData.add(takePhotoPath);

				// 将之前的图片添加到这个新的集合中
				for (int i = 0; i < pathsData.size(); i++) {
					takePhotoPathData.add(pathsData.get(i));
				}
				// 将得到的新数据转加到已有的数据源中
				pathsData.removeAll(pathsData);
				for (int i = 0; i < takePhotoPathData.size(); i++) {
					pathsData.add(takePhotoPathData.get(i));
				}

			}
			adapter.notifyDataSetChanged();
			Log.i(TAG, pathsData.toString());
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 返回按钮
		case R.id.btn_titlebar_left:
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		case R.id.id_publish:
			// 发布按钮事件
			Toast.makeText(getApplicationContext(), "准备上传", Toast.LENGTH_LONG).show();
			upDataBefore();
			break;

		}

	}

	private void upDataBefore() {
		String content = contentText.getText().toString();

		// A size of 1 or less means no photo, so there must be at least some text or a photo.
		if (pathsData.size() <= 1 && TextUtils.isEmpty(content)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.up_tips_13), Toast.LENGTH_SHORT).show();
		} else {
			num = 0;
			// Starts the chain with the text-only request, using no path and dynamic ID 0; num is
			// reset so the reply is treated as the text step.
			upLoadingData(null,0,content);
			// The wait dialog is shown only when the network check passes, matching the case in
			// which upLoadingData actually sends.
			if (NetUtil.isNetworkAvailable(DynamicActivity.this)) {
				showProgressDialog(false, getResources().getString(R.string.wait));
			}
		}
	}

	private byte[] getUpLoadingTextJSONData(String strPath,int DynamicId,String Content) {

		JSONObject jsonObject = new JSONObject();
		try {

			// The request body carries the user ID, the dynamic ID and the text; photo uploads
			// send an empty content string.
			jsonObject.put(NetworkHospitalStringConstant.PATIENT_ID.getValue(),ToolHelp.getInstance(this).getUserInfo(this).getiUserID());
            jsonObject.put(NetworkHospitalStringConstant.DYNAMIC_ID.getValue(),DynamicId);
            jsonObject.put(NetworkHospitalStringConstant.CONTENT.getValue(),Content);

            Log.i(TAG, "图片地址" + strPath);

            // A photo is attached only for a non-empty path, so the text request carries no photo
            // field.
            if (!TextUtils.isEmpty(strPath)) {

                Bitmap map = BitMapUtil.getSmallBitmap(strPath);

                // The bitmap is converted to a string before it is recycled, because the
                // conversion must read its pixels.
                String photo_data = BitMapUtil.bitmaptoString(map);
                if (map != null) {
                    map.recycle();
                    System.gc();
                }

                Log.i(TAG, "图片地址" + strPath + "获取Bitmap");

                // 上传的图片数据
                jsonObject.put(NetworkHospitalStringConstant.PHOTO_DATA.getValue(), photo_data);
                if (photo_data != null) {
					System.gc();
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON is encoded with the platform default charset, then passed to NethospitalUtil to
		// form the request bytes.
		byte[] bytes = jsonObject.toString().getBytes();

        byte[] data = NethospitalUtil.getRequestBytesForJava(bytes);

		System.gc();
		return data;
	}

	private void upLoadingData(final String path,final int DynamicId,final String Content) {

		 boolean Check_ActiveNetworkInfo = NetUtil
		 .isNetworkAvailable(DynamicActivity.this);
		 // With no network nothing is sent and no reply will arrive, so the chain stops here.
		 if (!Check_ActiveNetworkInfo) {
		 // 请检查网络连接
		 NetUtil.isCheckoutNetwork(this, Check_ActiveNetworkInfo);
		 } else {
				// Building and sending run on mHandler half a second later, and onDestroy cancels
				// them if the activity goes away first.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						System.gc();
						byte[] data;
						
                            data = getUpLoadingTextJSONData(path,DynamicId,Content);
						
						int uID = ToolHelp.getInstance(
								DynamicActivity.this).getUserInfo(
								DynamicActivity.this).getiUserID();
						String strWebAddress = ToolHelp.getInstance(
								DynamicActivity.this).getHospitalInfo()
								.getMobileSiteUrl();
						long lToken = Tools.getToken(uID);
						// Function type 1428 is the one OnReceive filters on, so its reply drives
						// the next step of the chain.
						manager.send(strWebAddress,
								lToken, -1, 10, 1428, 0, data);
						System.gc();
					}
				}, 500);
		 }

	}

	/**
	 * show ProgressDialog
	 * 
	 * @param getString
	 */
	private void showProgressDialog(boolean iscancelable, String getString) {
		if(dialog == null){
			dialog = new CustomProgressDialog(this, R.style.loading_dialog);
		}
		// Showing a dialog on a finishing activity is skipped.
		if (!DynamicActivity.this.isFinishing()) {
            dialog.show(iscancelable, getString);
        }
	}

	/**
	 * close ProgressDialog
	 */
	private void closeProgressDialog() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 显示删除对话框
	 */
	private void showDeleteDialog(final int position) {

		// Left button confirms deletion and right button only closes the dialog; both cancel it
		// after acting.
		final CommonDialog commonDialog = new CommonDialog(this);
		commonDialog.setTitle(getResources().getString(R.string.tips_title_dialog));
		commonDialog.setContent(getResources().getString(R.string.tips_word_dialog));
		commonDialog.setLeftButtonText(getResources().getString(R.string.tips_word1_dialog));
		commonDialog.setRightButtonText(getResources().getString(R.string.alarm_alert_dismiss_text));
		commonDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				deleteItem(position);
                commonDialog.cancel();
			}
		});
		commonDialog.setRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                commonDialog.cancel();
			}
		});
	}

	/**
	 * 删除图片
	 * @param position
	 */
	private void deleteItem(int position) {

		// The add-button cell is never removed; the long-press on it does nothing.
		if (position != pathsData.size() - 1) {
			String item = adapter.getItem(position);
			// Removes by value, so if the same path was added twice, the first copy goes rather
			// than necessarily the pressed cell.
			pathsData.remove(item);
			adapter.notifyDataSetChanged();
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
		}

	}
	
	 @Override
	protected void onDestroy() {
		 super.onDestroy();
		 // Drops pending upload runnables and the delayed finish so none run after the activity is
		 // destroyed.
		 mHandler.removeCallbacksAndMessages(null);
	}

}
