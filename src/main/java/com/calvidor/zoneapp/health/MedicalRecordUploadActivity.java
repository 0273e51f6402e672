/*
 * Lets the user collect up to five local photos in a grid, whose last entry is a placeholder that
 * starts CaseGroupActivity, and uploads them against a diagnose record. Images picked or
 * photographed there come back through onActivityResult and are inserted before the placeholder; a
 * long press offers deletion and tapping a photo opens a viewer. On commit a background thread
 * sends one request per photo, or one empty request when there are none, through WebMananger. Its
 * callbacks post messages to mHandler on the main thread, where handleUploadResult counts the
 * replies with photoIndex against maxSize. It then either shows a success dialog that finishes
 * with RESULT_OK or keeps only the failed photos for another commit.
 */
package com.calvidor.zoneapp.health;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.Toast;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calvidor.managementlib.Manager.WebMananger;
import com.calvidor.managementlib.log.Logger;
import com.calvidor.managementlib.ui.CustomProgressDialog;
import com.calvidor.managementlib.ui.dialog.DialogBox;
import com.calvidor.managementlib.ui.dialog.DialogBox.OnStateListener;
import com.calvidor.managementlib.utils.NethospitalUtil;
import com.calvidor.managementlib.utils.ToolHelp;
import com.calvidor.managementlib.web.IPlatFormCallBack;
import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.adapter.CommonAdapter;
import com.calvidor.zoneapp.more.SeeThePictureDetailsActivity;
import com.calvidor.zoneapp.utils.BitMapUtil;
import com.calvidor.zoneapp.utils.ToastUtil;
import com.calvidor.zoneapp.utils.Tools;
import com.calvidor.zoneapp.utils.TransferConstant;
import com.calvidor.zoneapp.utils.ViewHolder;
import com.calvidor.zoneapp.view.dialog.CommonDialog;

import java.util.ArrayList;

/**
 * 病历上传
 */
public class MedicalRecordUploadActivity extends Activity implements
		OnClickListener, OnItemClickListener, OnItemLongClickListener {
	protected static final String TAG = "MedicalRecordUploadActivity";
	private Context mContext = this;
	private GridView gvUploadPhotos = null;

	private CustomProgressDialog mProgressDialog = null;

	/**
	 * Local file paths of the chosen photos, always followed by the placeholder URI as the last
	 * element; every index check below relies on that trailing entry.
	 */
	private ArrayList<String> pathsData = null;
	private CommonAdapter<String> adapter = null;

	/** netManager */
	private WebMananger mWebManager = null;

	/**
	 * Read from the "DiagnoseRecordId" extra, defaulting to 0, and sent with every upload request.
	 */
	private int diagnoseRecordId;
	/**
	 * Paths whose upload reply was a failure in the current round; cleared once a partial failure
	 * has been shown.
	 */
	private ArrayList<String> failedDatas;
	/**
	 * Number of photos in the current upload round (list size minus the placeholder), set when
	 * commit starts; 0 means the single request without a photo was sent.
	 */
	private int maxSize = -1;
	/**
	 * Index of the photo whose reply was handled last, reset to -1 after each complete round.
	 */
	private int photoIndex = -1;
	private static final int NET_SUCCESS = 0;
	private static final int NET_FAIL = -1;
	private static final int FUNCODE_UPLOAD_MEDICAL = 1710;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			// arg1 carries the outcome set by mPlatFormCallBack: NET_SUCCESS with the reply body
			// in obj, or NET_FAIL with no body.
			if (msg.arg1 == NET_SUCCESS) {
				switch (msg.what) {
				case FUNCODE_UPLOAD_MEDICAL:
					handleUploadResult(msg);
					break;
				default:
					break;
				}
			} else if (msg.arg1 == NET_FAIL) {
				ToastUtil.displayToast(mContext, getResources().getString(R.string.register_request_fail));
				// A failed send still has to be counted toward the round so photoIndex reaches
				// maxSize - 1; with no photos there is nothing to count and only the toast
				// appears.
				if (msg.what == FUNCODE_UPLOAD_MEDICAL && maxSize > 0) {
					handleUploadResult(msg);
				}
			}
		};
	};

	private void handleUploadResult(Message msg) {

		// With no photos to upload, any successful reply to the empty request counts as success,
		// without parsing the body.
		if (maxSize == 0) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			showTipsAlart();
		} else {
			// Replies are paired with paths purely by arrival order: the nth reply is taken to
			// belong to pathsData.get(n), with n running from 0.
			photoIndex++;
			// A send failure is marked NET_FAIL directly; otherwise the reply body is parsed and
			// any non-zero code marks that photo as failed.
			int errCode = msg.arg1 == NET_FAIL ? NET_FAIL : NethospitalUtil.parseNetMessageSuccess((byte[]) msg.obj);
			if (errCode != 0) {
				failedDatas.add(pathsData.get(photoIndex));
			}
			// Only the last expected reply ends the round. For example, with 3 photos maxSize is
			// 3, so the third reply (photoIndex 2) closes it.
			if (photoIndex == maxSize - 1) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				if (failedDatas.size() == 0) {
					showTipsAlart();
				}else{
					ToastUtil.displayToast(mContext, getResources().getString(R.string.tips_upload_fail));
					// keep the trailing "add photo" entry after the failed photos
					String lastPath = pathsData.get(pathsData.size() - 1);
					// Rebuilding the list leaves just the failed photos, so the next commit
					// resends only those.
					pathsData.clear();
					pathsData.addAll(failedDatas);
					pathsData.add(lastPath);
					adapter.notifyDataSetChanged();
					failedDatas.clear();
				}
				photoIndex = -1;
			}
		}
	}

	private void showTipsAlart() {

		// The only button left visible is the positive one, relabelled; pressing it returns
		// RESULT_OK and closes the activity.
		DialogBox dialog = new DialogBox(MedicalRecordUploadActivity.this, 0);
		dialog.setTitle(getResources().getString(R.string.prompt));
		dialog.setMessage(getResources().getString(R.string.tips_upload_success));
		dialog.setCancelable(false);
		dialog.getClickedState(new OnStateListener() {

			@Override
			public void OnClick(String btnTxt) {
				MedicalRecordUploadActivity.this.setResult(Activity.RESULT_OK);
				MedicalRecordUploadActivity.this.finish();
			}
		});
		dialog.setBtnVisible(2, View.GONE);
		dialog.setBtnVisible(1, View.GONE);
		dialog.getBtnPos().setText(getResources().getString(R.string.tips_known));
		dialog.show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_upload_medical_record);
		init();
		initView();
	}

	@SuppressLint("UseSparseArrays")
	private void init() {
		// The callback must exist before start() so network events reach mPlatFormCallBack from
		// the first send.
		mWebManager = new WebMananger(this, false, mPlatFormCallBack);

		mWebManager.start();
		diagnoseRecordId = getIntent().getIntExtra("DiagnoseRecordId", 0);

		failedDatas = new ArrayList<String>();
	}

	private void initView() {
		gvUploadPhotos = (GridView) findViewById(R.id.gv_upload_photos);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_commit).setOnClickListener(this);
		mProgressDialog = new CustomProgressDialog(mContext, R.style.loading_dialog);
		initGrid();
	}

	private void initGrid() {
		pathsData = new ArrayList<String>();
		// Seeds the list with the placeholder entry, so the grid shows only the add tile at first.
		pathsData.add("drawable://2130837941");
		if (pathsData != null) {
			adapter = new CommonAdapter<String>(getApplicationContext(),
					pathsData, R.layout.item_uploading_disease) {
				@Override
				public void setView(ViewHolder viewHolder, String item,
						int position) {

					String uri = null;
					if (position == pathsData.size() - 1) {
						uri = item;
					} else if (position < pathsData.size() - 1) {
						uri = "file://" + item;
					}
					viewHolder
							.setImageViewWithDisplayImageOptionsByStringURL(
									mContext,
									R.id.id_item_up_loading_imageview,
									uri,
									new RequestListener() {

										@Override
										public boolean onResourceReady(
												Object resource, Object model,
												Target target,
												boolean isFromMemoryCache,
												boolean isFirstResource) {
											return false;
										}

										@Override
										public boolean onException(
												Exception e, Object model,
												Target target,
												boolean isFirstResource) {

											// When an image cannot be loaded, it is dropped from
											// the list and the user is told which position,
											// counting from 1, was removed. Returning false leaves
											// the default failure handling to run.
											String failUrl = adapter
													.getItem(position);
											Toast.makeText(
													getApplicationContext(),
													getResources()
															.getString(
																	R.string.up_tips_1)
															+ (position + 1)
															+ getResources()
																	.getString(
																			R.string.up_tips_2),
													Toast.LENGTH_SHORT).show();
											pathsData.remove(failUrl);
											adapter.notifyDataSetChanged();
											return false;
										}
									});

				}
			};

			gvUploadPhotos.setAdapter(adapter);
			gvUploadPhotos.setOnItemClickListener(this);
			gvUploadPhotos.setOnItemLongClickListener(this);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_commit:
			uploadMedical();
			break;
		default:
			break;
		}
	}

	private IPlatFormCallBack mPlatFormCallBack = new IPlatFormCallBack() {

		@Override
		public void OnSend(int bizcode, int index, int commandId, long result) {
			// The progress dialog is closed on every send report, successful or not.
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// Any send result other than 11111L is reported as a failure for that command, which
			// handleUploadResult then counts as one reply.
			if (result != 11111L) {
				Message message = mHandler.obtainMessage();
				message.what = commandId;
				message.arg1 = NET_FAIL;
				message.sendToTarget();
			}

		}

		@Override
		public void OnReceive(int bizcode, int index, int commandId,
				int packetIndex, byte[] body) {
			Message message = mHandler.obtainMessage();
			message.what = commandId;
			message.arg1 = NET_SUCCESS;
			message.obj = body;
			message.sendToTarget();
			
		}

		@Override
		public void OnMessage() {

		}

	};

	private void uploadMedical() {
		if(!isFinishing()){
			// The show call is skipped while the activity is finishing, so no dialog is attached
			// to a closing window.
			mProgressDialog.show(false);
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Computed on the worker thread before any request goes out, so it is set before
				// replies can be counted.
				maxSize = pathsData.size() - 1;
				int patientId = ToolHelp.getInstance(mContext).getUserInfo(mContext).getiUserID();
				long token = Tools.getToken(patientId);
				String strWebAddress = ToolHelp.getInstance(mContext).getHospitalInfo().getMobileSiteUrl();
				// With only the placeholder present, a single request is sent with an empty file
				// name and empty image data.
				if (pathsData.size() <= 1) {

					byte[] jsonData = NethospitalUtil.buildUploadMedicalJson(diagnoseRecordId, patientId, "", 2, "");
					mWebManager.send(strWebAddress, token, -1, 10,
							FUNCODE_UPLOAD_MEDICAL, 0, jsonData);
				} else {
					for (int i = 0; i < maxSize; i++) {

						String path = pathsData.get(i);
						// The file name sent is the patient id joined by an underscore to the last
						// path segment, e.g. 42 and "/sdcard/a.jpg" give "42_a.jpg".
						String fileName = patientId + "_"+path.substring(path.lastIndexOf("/") + 1);
						byte[] jsonData = NethospitalUtil.buildUploadMedicalJson(diagnoseRecordId, patientId, fileName, 2, getStrBitmap(path));
						mWebManager.send(strWebAddress, token, -1, 10,
								FUNCODE_UPLOAD_MEDICAL, 0, jsonData);
					}
				}
			}
		}).start();
	}
	
	/**
	 * Returns null for an empty path or when no bitmap could be decoded. Otherwise it returns the
	 * string that BitMapUtil.bitmaptoString makes from the reduced bitmap, which is recycled right
	 * after encoding.
	 */
	private String getStrBitmap(String path){
		String dataBase64 = null;
		if(!TextUtils.isEmpty(path)){
			Bitmap bitmap = BitMapUtil.getSmallBitmap(path);
			if(bitmap != null){
				dataBase64 = BitMapUtil.bitmaptoString(bitmap);
				bitmap.recycle();
				System.gc();
			}
		}
		return dataBase64;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		showDeleteDialog(position);

		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	private void showDeleteDialog(final int position) {
		final CommonDialog commonDialog = new CommonDialog(mContext);
		commonDialog.setTitle(getResources().getString(R.string.tips_title_dialog));
		commonDialog.setContent(getResources()
				.getString(R.string.tips_word_dialog));
		commonDialog.setLeftButtonText(getResources()
				.getString(R.string.tips_word1_dialog));
		commonDialog.setRightButtonText(getResources()
				.getString(R.string.alarm_alert_dismiss_text));

		commonDialog.setLeftButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				deleteItem(position);
				commonDialog.cancel();
			}
		});

		commonDialog.setRightButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				commonDialog.cancel();
			}
		});
	}

	private void deleteItem(int position) {
		// the last entry is the "add photo" placeholder and is never deleted
		if (position != (pathsData.size() - 1)) {
			String item = adapter.getItem(position);
			pathsData.remove(item);
			adapter.notifyDataSetChanged();
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(R.string.delete_success),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position == pathsData.size() - 1) {
			// Six entries means five photos plus the placeholder, the most the grid accepts.
			if (pathsData.size() >= 6) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.max_limit),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.max_limit),
						Toast.LENGTH_LONG).show();
				Intent intentload = new Intent(mContext,
						CaseGroupActivity.class);
				startActivityForResult(intentload, 100);
			}
		} else {
			Intent intent = new Intent(getApplicationContext(),
					SeeThePictureDetailsActivity.class);
			Bundle bundle = new Bundle();
			// The viewer gets the whole list, placeholder included.
			bundle.putStringArrayList("data", pathsData);
			intent.putExtra("bundle", bundle);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Picked images are added until the list holds five entries, and then the placeholder is
		// appended again. Starting from the placeholder alone, this keeps at most five photos,
		// giving six entries.
		if (requestCode == 100 && resultCode == CaseGroupActivity.RESULT_IMAGES) {
			
			Bundle bundle = data.getBundleExtra(TransferConstant.IMAGE_BUNDLE.getValue());
			ArrayList<String> resultList = bundle.getStringArrayList(TransferConstant.IMAGE_LIST.getValue());
			if (pathsData.size() < 6) {
				String lastPath = pathsData.get(pathsData.size() - 1);
				pathsData.remove(pathsData.size() - 1);
				for (int i = 0; i < resultList.size(); i++) {
					pathsData.add(resultList.get(i));
					if(pathsData.size() >= 5){
						break;
					}
				}
				pathsData.add(lastPath);
			}
			adapter.notifyDataSetChanged();
		}else if ((requestCode == 100) && (resultCode == RESULT_OK)) {
			String takePhotoPath = data.getExtras().getString("File_iamge_Path");
			Logger.i(TAG,"标示网络问诊选择手机拍照图片:"+takePhotoPath);
			if(pathsData.size()<6){
				String lastPath = pathsData.get(pathsData.size() - 1);
				pathsData.remove(pathsData.size() - 1);
				pathsData.add(takePhotoPath);
				pathsData.add(lastPath);
			}
			adapter.notifyDataSetChanged();

		}
		
	}
	
	@Override
	protected void onDestroy() {
		//释放网络
		super.onDestroy();
		// Stops the manager started in init, so no callbacks are delivered after the activity is
		// gone.
		if(mWebManager != null){
			mWebManager.stop();
		}
	}
}
