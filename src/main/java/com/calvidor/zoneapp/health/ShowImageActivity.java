/*
 * Shows the image paths passed in the "data" extra as a selectable grid through ChildAdapter, and
 * returns the chosen paths to the caller once between one and five are picked. It also carries an
 * upload loop. searchUnuploadFile posts a handler message, the handler calls sendData or
 * sendInQuiryBuildJSonData, those send through WebMananger, and
 * CaseUploatPlatFormCallBack.OnReceive posts REQUEST_UPDATE_RESULT or REQUEST_FAIL_RESULT back. On
 * success the handler removes positonPath from the adapter and searches again. selectPositonList,
 * positonPath, isInQuiry and mHandler are the state shared along that loop. The manager is started
 * in init and stopped in onDestroy.
 */
package com.calvidor.zoneapp.health;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvidor.managementlib.Manager.WebMananger;
import com.calvidor.managementlib.log.Logger;
import com.calvidor.managementlib.ui.CustomProgressDialog;
import com.calvidor.managementlib.utils.FileUtil;
import com.calvidor.managementlib.utils.NethospitalConsts;
import com.calvidor.managementlib.utils.NethospitalUtil;
import com.calvidor.managementlib.utils.ToolHelp;
import com.calvidor.managementlib.web.IPlatFormCallBack;
import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.adapter.ChildAdapter;
import com.calvidor.zoneapp.utils.BitMapUtil;
import com.calvidor.zoneapp.utils.NetUtil;
import com.calvidor.zoneapp.utils.ToastUtil;
import com.calvidor.zoneapp.utils.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowImageActivity extends Activity {

	/**
	 * Used both as the analytics page name and as the log tag.
	 */
	private static final String TAG = "ShowImageActivity";
	private ChildAdapter adapter;
	private ImageView btn_backimageGroup;// 返回按钮
	private TextView tv_select_finish;// 选择完成按钮
	private GridView mGridView;
	private List<String> list;// 存放sd卡中的所有图片地址
	private CustomProgressDialog dialog;
	private String positonPath;
	/**
	 * The REQUEST_* constants are the handler message codes that drive the upload loop; they are
	 * not activity request codes.
	 */
	private static final int REQUEST_RESULT = 1;
	private static final int REQUEST_FINISH_RESULT = 2;
	private static final int REQUEST_FAIL_RESULT = 3;
	private static final int REQUEST_UPDATE_RESULT = 4;
	private static final int REQUEST_INQUIRY_RESULT = 5;
	private final int requestCode = 3000;
	private ArrayList<String> selectPositonList = new ArrayList<String>();
	private WebMananger manager = null;// 平台管理者类
	/**
	 * Chooses the flow: true sends consultation material (code 1421) with mRecordId as
	 * DiagnoseRecordId, false sends self-uploaded case photos.
	 */
	private boolean isInQuiry = false;
	private boolean issethead = false;
	private int mRecordId = 0;
	private CaseUploatPlatFormCallBack callback = null;// 平台访问回调

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.show_image_activity);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking is paired with onPageEnd and onPause in onPause, so each visible span is
		// counted once.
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
	 * 组件初始化
	 */
	private void init() {
		// The adapter and grid are built from this list, so the caller must supply the "data"
		// extra.
		list = getIntent().getStringArrayListExtra("data");
		mGridView = (GridView) findViewById(R.id.child_grid);
		adapter = new ChildAdapter(this, list, mGridView);
		mGridView.setAdapter(adapter);
		callback = new CaseUploatPlatFormCallBack();
		// The callback must exist before the manager is built, because the manager reports every
		// response to it.
		manager = new WebMananger(this, false, callback);
		manager.start();
		btn_backimageGroup = (ImageView) findViewById(R.id.btn_backimageGroup);
		btn_backimageGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowImageActivity.this.finish();

			}
		});

		tv_select_finish = (TextView) findViewById(R.id.tv_select_finish);
		tv_select_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replaces the field with the adapter's current selection, which the upload loop
				// reads as well.
				selectPositonList = adapter.getSelectItems();
				// Count check, for example: 0 selected shows the choose-a-photo toast, 6 shows the
				// five-image limit, and 3 returns all three paths.
				if (selectPositonList.size() == 0) {
					ToastUtil.displayToast(ShowImageActivity.this,getResources().getString(R.string.choice_photo));
				} else if(selectPositonList.size() > 5){
					ToastUtil.displayToast(ShowImageActivity.this, "每次最多5张图片上传！");
				} else {
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("imageList", selectPositonList);
					Intent intent = new Intent();
					intent.putExtra("image_bundle", bundle);
					// The caller reads the paths from the "imageList" list inside the
					// "image_bundle" bundle, under result code CaseGroupActivity.RESULT_IMAGES.
					setResult(CaseGroupActivity.RESULT_IMAGES, intent);
					ShowImageActivity.this.finish();
				}
			}
		});

	}

	private void searchUnuploadFile() {
		// With nothing left to send, the finish message fires after 1000 ms.
		if (selectPositonList == null || selectPositonList.isEmpty()) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Message message = mHandler.obtainMessage();
					message.what = REQUEST_FINISH_RESULT;
					message.sendToTarget();
				}
			}, 1000);
		} else {
			if (selectPositonList.size() > 0) {
				System.out.println("selectPositonList.size():--->"+ selectPositonList.size());
				if (isInQuiry) {
					Logger.i(TAG, "查找是否还有图片要上传 (网络问诊)");
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							String Imagepath = null;
							// positonPath records the path sent in this round, so that
							// REQUEST_UPDATE_RESULT removes that entry from the adapter.
							positonPath = Imagepath;
							Message message = mHandler.obtainMessage();
							message.what = REQUEST_INQUIRY_RESULT;
							message.obj = Imagepath;
							message.sendToTarget();
						}
					}, 1000);
				} else {// 自主上传病历
					Logger.i(TAG, "查找是否还有图片要上传 (自主上传病历)");
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							String Imagepath = null;
							positonPath = Imagepath;
							Message message = mHandler.obtainMessage();
							message.what = REQUEST_RESULT;
							message.obj = Imagepath;
							message.sendToTarget();
						}
					}, 1000);
				}
			}
		}
	}
	
	//UI线程
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_RESULT:// 开始发送
				String Imagepath = (String) msg.obj;
				sendData(Imagepath);
				break;
			case REQUEST_FINISH_RESULT:// 图片完成
				closeProgressDialog();
				// Clears the grid selection after a completed batch. Only consultation mode also
				// returns RESULT_OK and closes; otherwise the screen stays open.
				adapter.clearSelectMap();
				ToastUtil.DisplayToast(ShowImageActivity.this,getResources().getString(R.string.show_image_tips_1),true);
				if (isInQuiry) {//网络问诊
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					ShowImageActivity.this.finish();
				}
				break;
			case REQUEST_FAIL_RESULT:// 发送失败
				closeProgressDialog();
				ToastUtil.DisplayToast(ShowImageActivity.this,getResources().getString(R.string.show_image_tips_2),false);
				break;
			case REQUEST_UPDATE_RESULT:// 更新返回码---是否有病历再继续上传
				// Removing the path just sent and searching again forms the loop. Each image waits
				// about 3000 ms: 1000 in OnReceive, 1000 in searchUnuploadFile and 1000 before
				// sending.
				adapter.remove(positonPath);
				searchUnuploadFile();
				break;
				
			case REQUEST_INQUIRY_RESULT:
				String ImagePathInquiry = (String) msg.obj;
				// Takes the text after the last '/'. For example, "/sdcard/DCIM/a.jpg" gives
				// "a.jpg", and a path with no '/' gives lastIndexOf -1 + 1 = 0, the whole string.
				String imageFileName =  ImagePathInquiry.substring(ImagePathInquiry.lastIndexOf("/") + 1); //获取文件名称
				// Type 2 makes getInQuiryBuildJSonParam encode the file as a scaled bitmap, so no
				// message text is passed.
				int ContentType = 2;
				sendInQuiryBuildJSonData(mRecordId, imageFileName, ContentType, null,ImagePathInquiry);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 开始上传病历图片
	 */
	private void sendData(final String bitmapPath) {
		boolean Check_ActiveNetworkInfo = NetUtil
				.isNetworkAvailable(getApplicationContext());
		// When offline, only the network prompt is shown and nothing is sent, so no response
		// arrives and the loop stops here.
		if (!Check_ActiveNetworkInfo) {
			NetUtil.isCheckoutNetwork(this,
					Check_ActiveNetworkInfo);
		} else {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					byte[] data = getCaseUploatBuildJsonParam(bitmapPath);
					int userID = ToolHelp.getInstance(ShowImageActivity.this)
							.getUserInfo(ShowImageActivity.this).getiUserID();
					String strWebAddress = ToolHelp.getInstance(
							ShowImageActivity.this).getHospitalInfo()
							.getMobileSiteUrl();
					long token = Tools.getToken(userID);
					// FUNCODE_PHOTO_UPLOAT_CODE is the same constant that OnReceive tests to
					// handle this reply.
					manager.send(strWebAddress, token, -1, 20, NethospitalConsts.FUNCODE_PHOTO_UPLOAT_CODE, 0, data);
				}
			}, 1000);
		}
	}

	/**
	 * 上传病历图片的请求参数
	 * 
	 * @param bitmapPath
	 *            图片地址
	 * @return 请求数据，出错时为null
	 */
	private byte[] getCaseUploatBuildJsonParam(String bitmapPath) {
		JSONObject jsonObj = new JSONObject();
		byte[] bs = null;
		try {
			// Uses the key "PatientID", while the consultation request uses "PatientId".
			jsonObj.put("PatientID", ToolHelp.getInstance(this)
					.getUserInfo(ShowImageActivity.this).getiUserID());// 用户ID
			// The photo is scaled by BitMapUtil and then Base64 encoded into the JSON body.
			Bitmap bitmap = BitMapUtil.SetSmallBitmap(this, bitmapPath);
			String bitmatStringBase64 = BitMapUtil.bitmaptoString(bitmap);
			jsonObj.put("PhotoData", bitmatStringBase64);
			bs = NethospitalUtil.buildJsonDatabyte(jsonObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bs;
	}

	/**
	 * 网络问诊提交资料
	 */
	private void sendInQuiryBuildJSonData(final int DiagnoseRecordId,
			final String FileName, final int ContentType,
			final String sendMessageText, final String FilePath) {
		boolean Check_ActiveNetworkInfo = NetUtil
				.isNetworkAvailable(getApplicationContext());
		if (!Check_ActiveNetworkInfo) {
			NetUtil.isCheckoutNetwork(this,Check_ActiveNetworkInfo);
		} else {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					byte[] data = getInQuiryBuildJSonParam(DiagnoseRecordId,FileName,ContentType,sendMessageText,FilePath);
					int userID = ToolHelp.getInstance(ShowImageActivity.this).getUserInfo(ShowImageActivity.this).getiUserID();
					String strWebAddress = ToolHelp.getInstance(ShowImageActivity.this).getHospitalInfo().getMobileSiteUrl();
					long token = Tools.getToken(userID);
					// 1421 is the code that OnReceive matches for consultation replies.
					manager.send(strWebAddress, token, -1, 10, 1421, 0, data);
				}
			}, 1000);
		}
	}

	/**
	 * 网络问诊提交资料的请求参数
	 * 
	 * @param FilePath
	 *            图片或语音文件地址
	 * @return 请求数据，出错时为null
	 */
	private byte[] getInQuiryBuildJSonParam(int DiagnoseRecordId,
			String FileName, int ContentType, String sendMessageText,
			String FilePath) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("DiagnoseRecordId", DiagnoseRecordId);
			jsonObj.put("PatientId", ToolHelp.getInstance(this).getUserInfo(this).getiUserID());// 用户ID
			jsonObj.put("FileName", FileName);
			jsonObj.put("ContentType", ContentType);
			// ContentType picks the Content field: 1 puts the message text, 2 a Base64 scaled
			// bitmap, 3 the Base64 file bytes, and any other value leaves Content out.
			if (ContentType == 1) {//文本
				String Content = sendMessageText;
				jsonObj.put("Content", Content);
			} else if (ContentType == 2) {//图片
				Bitmap bitmap = BitMapUtil.SetSmallBitmap(this, FilePath);
				String bitmatStringBase64 = BitMapUtil.bitmaptoString(bitmap);
				jsonObj.put("Content", bitmatStringBase64);
			} else if (ContentType == 3) {//语音
				// A failed file encoding is caught here, so the request is still built, only
				// without Content.
				try {
					String FileStringBase64 = FileUtil.encodeBase64File(FilePath);
					jsonObj.put("Content", FileStringBase64);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Logger.i(TAG, jsonObj.toString());
			// Returns null only when a JSONException escapes from the puts above.
			return NethospitalUtil.buildJsonDatabyte(jsonObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (manager != null) {
			// Stops the manager started in init, so no more callbacks are raised for this
			// activity.
			manager.stop();
		}
	}

	/**
	 * 显示上传进度弹窗
	 */
	private void showProgressDialog() {
		// The dialog times out after 30000 ms and then shows the load-timeout toast.
		dialog = CustomProgressDialog.createProgressDialog(this,R.style.loading_dialog, 30000,
		new CustomProgressDialog.OnTimeOutListener() {
			@Override
			public void onTimeOut(CustomProgressDialog dialog) {
				ToastUtil.displayToast(ShowImageActivity.this,getResources().getString(R.string.loadurltimeout));
			}
		});
		// Showing a dialog on a finishing activity would attach a window to a closing one, so
		// showing is skipped.
		if (!this.isFinishing()) {
			dialog.show(false, getResources().getString(R.string.uploading));
		}
	}

	/**
	 * 取消显示
	 */
	private void closeProgressDialog() {
		// Dismisses only a showing dialog, so repeated finish or fail messages are harmless.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	/**
	 * 
	 *上传图片---->服务器返回结果
	 *
	 */
	public class CaseUploatPlatFormCallBack implements IPlatFormCallBack {
		@Override
		public void OnSend(int bizCode, int sendIndex, int funcCode,long lErrorCode) {
		}

		@Override
		public void OnMessage() {

		}

		@Override
		public void OnReceive(int bizCode, int sendIndex, int funcCode,int subCmd, byte[] recvData) {
			if (funcCode == NethospitalConsts.FUNCODE_PHOTO_UPLOAT_CODE) {
				// A back code of 0 counts as success, and any other value counts as failure.
				int backCode = NethospitalUtil.getConsultation(recvData);
				if (backCode == 0) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Message message = mHandler.obtainMessage();
							message.what = REQUEST_UPDATE_RESULT;
							message.sendToTarget();
						}
					}, 1000);
				} else {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Message message = mHandler.obtainMessage();
							message.what = REQUEST_FAIL_RESULT;
							message.sendToTarget();
						}
					}, 1000);
				}
			} else if (1421 == funcCode) {
				int backCode = NethospitalUtil.getConsultation(recvData);
				if (backCode == 0) {// 成功
					Logger.i(TAG, "网络问诊发送成功:" + backCode);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Message message = mHandler.obtainMessage();
							message.what = REQUEST_UPDATE_RESULT;
							message.sendToTarget();
						}
					}, 1000);
				} else {// 失败
					Logger.i(TAG, "网络问诊发送失败:" + backCode);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Message message = mHandler.obtainMessage();
							message.what = REQUEST_FAIL_RESULT;
							message.sendToTarget();
						}
					}, 1000);
				}
			}
		}
	}

}
