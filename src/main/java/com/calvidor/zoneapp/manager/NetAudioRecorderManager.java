/*
 * Drives press-to-record voice capture and playback of recorded clips. setActionDown names a
 * timestamped .amr file, creates the recorder, shows a fullscreen level dialog, posts the recorder
 * start and launches a polling thread. setActionUp stops the recorder and, if the clip lasted at
 * least MIX_TIME seconds, hands the file to a NetDiagnoseManager for upload. The polling thread
 * refreshes the dialog image from the recorder amplitude every 200 ms. Once MAX_TIME seconds pass,
 * it stops the recording itself and leaves the upload to the next setActionUp call through
 * limitUploadPending. Recording state, elapsed time, amplitude and the media player are static, so
 * they are shared by all instances.
 */
package com.calvidor.zoneapp.manager;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calvidor.hxsdklib.chatuidemo.widget.LoadDialogHelper;
import com.calvidor.managementlib.utils.FileUtil;
import com.calvidor.managementlib.utils.ToolHelp;
import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.bean.emun.NetDiagnoseEnum;
import com.calvidor.zoneapp.utils.AudioRecorder;
import com.calvidor.zoneapp.utils.ToastUtil;
import com.calvidor.zoneapp.utils.Tools;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NetAudioRecorderManager {
	protected Activity mContext;
	/**
	 * Produces a 14-digit year-to-second stamp, so two clips started in the same second by the
	 * same user get the same name.
	 */
	private final SimpleDateFormat timeStampFormat = new SimpleDateFormat(
			"yyyyMMddHHmmss");
	private Dialog recorderDialog;
	/**
	 * Recording limit in seconds, checked by the polling thread against recodeTime; a value of 0
	 * turns the limit off.
	 */
	private static int MAX_TIME = 15;
	/**
	 * Minimum clip length in seconds, checked in setActionUp; the time-limit path compares against
	 * a literal 1.0 instead.
	 */
	private static int MIX_TIME = 1;
	/**
	 * Elapsed seconds as counted by the polling thread, 0.2 per 200 ms sleep, so reaching 15 takes
	 * 75 iterations.
	 */
	private static float recodeTime = 0.0f;
	private static double voiceValue = 0.0;
	private AudioRecorder mr;
	private Thread recordThread;
	private static int RECORD_NO = 0;
	private static int RECORD_ING = 1;
	private static int RECODE_ED = 2;
	/**
	 * Set in setActionDown and read by uploadRecord; the recorder gets the same stem without the
	 * .amr suffix.
	 */
	private String FileAmrName = null;
	/**
	 * Set when the polling thread stops a clip at MAX_TIME, so the following setActionUp uploads
	 * it instead of stopping it again; cleared on each new recording.
	 */
	private boolean limitUploadPending = false;
	/**
	 * Moves RECORD_NO to RECORD_ING in setActionDown, then to RECODE_ED on release or at the time
	 * limit. It returns to RECORD_NO only when a clip is discarded for being too short or the
	 * recorder fails to start.
	 */
	private static int RECODE_STATE = 0;
	public static boolean btn_vocie = false;
	private ImageView dialog_img;
	private static MediaPlayer mediaPlayer;
	public static boolean playState = false;
	public NetAudioRecorderManager(Activity mContext) {
		this.mContext = mContext;
	}
	/**
	 * Builds a new dialog on every call; dialog_img is the view the polling handler updates.
	 * Showing is skipped while the activity is finishing, and every dismiss path checks isShowing
	 * first.
	 */
	public void showVoiceDialog() {
		recorderDialog = new Dialog(mContext,
				R.style.DialogStyle);
		recorderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		recorderDialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		recorderDialog.setContentView(R.layout.my_dialog);
		dialog_img = (ImageView) recorderDialog
				.findViewById(R.id.dialog_img);
		if (!mContext.isFinishing())
			recorderDialog.show();
	}
	/**
	 * 音频播放
	 * 
	 * @param recoderName
	 *            音频文件名
	 */
	public void playRecorderTools(String recoderName) {
		// playState and mediaPlayer are static. When true, mediaPlayer is the player most recently
		// started by any instance (DownloadTask makes one per download).
		if (!playState) {
			playRecorder(recoderName);
		} else { // 音频正在播放
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				playState = false;

				playRecorder(recoderName);
			} else {
				playState = false;
				playRecorder(recoderName);
			}

		}
	}
	/**
	 * 语音播放
	 * 
	 * @param recoderName
	 *            音频文件名
	 */
	private void playRecorder(String recoderName) {

		// Releases the previous player whether or not it finished, so only one player is held
		// across all instances.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(FileUtil.getAmrPath(recoderName));
			mediaPlayer.prepare();
			mediaPlayer.start();
			// playState becomes true only after start succeeds; after a caught exception it stays
			// false, as callers set it before calling.
			playState = true;
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (playState) {
						playState = false;
					}
				}
			});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	void startRecordThread() {
		recordThread = new Thread(ImgThread);
		recordThread.start();
	}

	private Runnable ImgThread = new Runnable() {
		// Built when the manager constructs this Runnable, so it binds to the looper of the thread
		// that created the manager. Message 0 ends a recording at the time limit; message 1
		// refreshes the level image.
		Handler imgHandle = new Handler() {

			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// Checked again because setActionUp may already have moved the state to
					// RECODE_ED between the send and the handling.
					if (RECODE_STATE == RECORD_ING) {
						RECODE_STATE = RECODE_ED;
						if (recorderDialog.isShowing()) {
							recorderDialog.dismiss();
						}
						mr.stop();
						voiceValue = 0.0;
						if (recodeTime < 1.0) {
							ToastUtil.showWarnToast(mContext);
							RECODE_STATE = RECORD_NO;
						} else {
							// Deferred rather than uploaded here, because the record id and
							// NetDiagnoseManager only arrive with setActionUp.
							limitUploadPending = true;
						}
					}
					break;
				case 1:
					Tools.setDialogImage(voiceValue, dialog_img);
					break;
				default:
					break;
				}
			}
		};

		public void run() {
			recodeTime = 0.0f;
			// Runs until the state leaves RECORD_ING; once the limit is reached, it keeps sending
			// message 0 without sleeping until the handler changes the state.
			while (RECODE_STATE == RECORD_ING) {
				if (recodeTime >= MAX_TIME & MAX_TIME != 0) {
					imgHandle.sendEmptyMessage(0);
				} else {
					try {
						Thread.sleep(200);
						recodeTime += 0.2;
						if (RECODE_STATE == RECORD_ING) {
							// The amplitude is read on the main looper and relayed to imgHandle,
							// so neither the recorder read nor the image update runs on this
							// worker thread.
							Handler handler = new Handler(mContext
									.getMainLooper());
							handler.post(new Runnable() {
								@Override
								public void run() {
									voiceValue = mr.getAmplitude();
									imgHandle.sendEmptyMessage(1);
								}
							});

						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * 停止录音并上传
	 */
	public void setActionUp(final int mRecordId, final NetDiagnoseManager netDiagnoseManager) {
		// Setting RECODE_ED at once ends the polling loop before the posted stop runs.
		if (RECODE_STATE == RECORD_ING) {
			RECODE_STATE = RECODE_ED;
			Handler handler = new Handler(mContext.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (recorderDialog.isShowing()) {
						recorderDialog.dismiss();
					}
					mr.stop();
					voiceValue = 0.0;
					// Example: released after 0.6 s, recodeTime is below MIX_TIME of 1, so the
					// clip is dropped with a warning and the state resets to allow a new press.
					if (recodeTime < MIX_TIME) {
						ToastUtil.showWarnToast(mContext);
						RECODE_STATE = RECORD_NO;
					} else {
						uploadRecord(mRecordId, netDiagnoseManager);
					}
				}
			});
		} else if (RECODE_STATE == RECODE_ED && limitUploadPending) {
			limitUploadPending = false;
			Handler handler = new Handler(mContext.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					uploadRecord(mRecordId, netDiagnoseManager);
				}
			});
		}
	}

	private void uploadRecord(int mRecordId, NetDiagnoseManager netDiagnoseManager) {
		// Uploads under the name chosen in setActionDown; the loading dialog shown here is not
		// dismissed in this class.
		String mFilePathForUpload = FileUtil.getAmrPath(FileAmrName);
		LoadDialogHelper.getInstance().showDialog();
		netDiagnoseManager.sendNetDiagnoseData(mRecordId, FileAmrName, NetDiagnoseEnum.VOICE.getValue(), null, mFilePathForUpload);
	}
	/**
	 * 创建声音文件
	 */
	public void setActionDown() {
		// Ignored while a recording runs, so repeated presses don't restart it.
		if (RECODE_STATE != RECORD_ING) {
			long time = System.currentTimeMillis();
			String mStartCurrentTime = timeStampFormat.format(new Date(time));
			int ShopId = ToolHelp.getInstance(mContext).getUserInfo(mContext).getiUserID();
			FileAmrName = mStartCurrentTime + "_" + ShopId + ".amr";
			mr = new AudioRecorder(mStartCurrentTime + "_" + ShopId);
			RECODE_STATE = RECORD_ING;
			limitUploadPending = false;
			showVoiceDialog();
			// Posted to the current looper, so recording begins after this method returns. An
			// IOException is printed, the dialog is dismissed and the state returns to RECORD_NO.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					try {
						mr.start();
					} catch (IOException e) {
						e.printStackTrace();
						RECODE_STATE = RECORD_NO;
						if (recorderDialog.isShowing()) {
							recorderDialog.dismiss();
						}
					}
				}
			});
			// Started after RECODE_STATE is set to RECORD_ING, or the loop would exit at once; it
			// may begin before the posted mr.start() runs.
			startRecordThread();
		}
	}
	
}
