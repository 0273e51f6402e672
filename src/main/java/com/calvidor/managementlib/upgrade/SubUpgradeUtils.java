package com.calvidor.managementlib.upgrade;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvidor.managementlib.R;
import com.calvidor.managementlib.log.LogConsts;
import com.calvidor.managementlib.log.Logcat;
import com.calvidor.managementlib.ui.dialog.DialogBox;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 升级三方接口及对话框样式界面
 */
@SuppressWarnings("all")
public class SubUpgradeUtils {
	/**
	 * The constant START_SUBSYSTESM is upgrade code.
	 */
	public final static int START_SUBSYSTESM = 3;
	private static String TAG = LogConsts.TAG_PREFIX + SubUpgradeUtils.class.getSimpleName();
	/**
	 * The DialogBox initialized.
	 */
	public static DialogBox dl = null;
	/**
	 * The ProgressBar.
	 */
	public static ProgressBar mProgressBar = null;
	/**
	 * The TextView.
	 */
	public static TextView mCurrentProgress = null;

	/**
	 * When the system upgrade,will call the function.
	 * 
	 * @param context
	 *            the context.
	 * @see android.content.Context
	 * @param action
	 *            the interface.
	 * @param mUpgradeInfo
	 *            upgrade object.
	 * @param handler
	 *            the handler.
	 * @param updateManager
	 *            the UpdateManager
	 */
	public static <T> void getUpgradeFile(
			final Context context,
			final Action<T> action, final UpgradeEntity mUpgradeInfo,
			final Handler handler, final UpdateManager updateManager) {
		String processName = UpdateUtil.getApkLabelValue(context,
				mUpgradeInfo.getFilePath());
		showUpgradeDialogBox(context, processName,
				mUpgradeInfo.getEnforceupgrade(),
				new IVirtualClickListener() {

					@Override
					public void onClick() {
						showUpgradeDialog(context, action, mUpgradeInfo, handler, updateManager);
					}
				}, new IVirtualClickListener() {

					@Override
					public void onClick() {
						updateManager.stopDownload();
						startMhubActivity(action);
						handler.sendEmptyMessage(UpdateManager.NOT_UPDATE_NETHOSPITAL);
					}
				});

	}

	/**
	 * When the system upgrade,will call the function.
	 * 
	 * @param context
	 *            the context.
	 * @see android.content.Context
	 * @param action
	 *            the interface.
	 * @param mUpgradeInfo
	 *            upgrade object.
	 * @param handler
	 *            the handler.
	 * @param updateManager
	 *            the UpdateManager
	 */
	public static <T> void showUpgradeDialog(
			final Context context,
			final Action<T> action, final UpgradeEntity mUpgradeInfo,
			final Handler handler, final UpdateManager updateManager) {

		boolean ret = updateManager.download(mUpgradeInfo, handler);
		if (ret) {
			if (dl == null) {
				dl = new DialogBox(context, 0);
			}
			showDownloadUpgradingFileDialogBox(context,

			new IVirtualClickListener() {

				@Override
				public void onClick() {
					if (TextUtils.equals(mUpgradeInfo.getEnforceupgrade(), "1")) {
						updateManager.stopDownload();
						startMhubActivity(action);
						handler.sendEmptyMessage(200);
					} else {
						updateManager.stopDownload();
						startMhubActivity(action);
						handler.sendEmptyMessage(UpdateManager.NOT_UPDATE_NETHOSPITAL);
					}

				}
			});
			if (mCurrentProgress != null) {
				Double currentProgressSize = Double.valueOf(String
						.valueOf(mUpgradeInfo.getDownloadedSize()))
						/ mUpgradeInfo.getFileSize() * 100;
				DecimalFormat df = new DecimalFormat("#");
				mCurrentProgress.setText(context.getResources().getString(
						R.string.pf_downloading_upgrade_file)
						+ df.format(currentProgressSize) + "%");
				mProgressBar.setProgress(Integer.valueOf(df
						.format(currentProgressSize)));
			}
		}
	}

	/**
	 * Update dialog box download upgrade file progress.
	 * 
	 * @param context
	 *            the context.
	 * @see android.content.Context
	 * @param upgradeInfo
	 *            upgrade object.
	 */
	public static void updateUpgradeInfo(Context context,
			UpgradeEntity upgradeInfo) {
		Logcat.d(TAG, String.valueOf(upgradeInfo.getDownloadedSize()));
		if (mProgressBar != null) {
			int max = mProgressBar.getMax();
			if (mProgressBar.getProgress() != max) {
				Double currentProgressSize = Double.valueOf(String
						.valueOf(upgradeInfo.getDownloadedSize()))
						/ upgradeInfo.getFileSize() * 100;
				DecimalFormat df = new DecimalFormat("#");
				mProgressBar.setProgress(Integer.valueOf(df
						.format(currentProgressSize)));
				mCurrentProgress.setText(context.getResources().getString(
						R.string.pf_downloading_upgrade_file)
						+ df.format(currentProgressSize) + "%");
			}
		}
	}

	/**
	 * Display currently locked systems when you upgrade to show dialog.
	 * 
	 * @param context
	 *            the context.
	 * @see android.content.Context
	 * @param editSucceededEvent
	 *            the Event Listener.
	 */
	public static void showErrorExitDialogBox(final Context context,
			final IVirtualClickListener editSucceededEvent) {
		if (dl != null) {
			dl.dismiss();
			dl = null;
		}
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		final String applicationName = (String) packageManager
				.getApplicationLabel(applicationInfo);

		dl = new DialogBox(context, 0);
		dl.setTitle(applicationName);
		dl.setMessage(
				context.getString(R.string.pf_upgrade_error_exits_dialog_message));
		dl.getBtnPos().setText(context.getString(R.string.pf_ok));
		dl.setBtnVisible(2, View.GONE);
		dl.setBtnVisible(1, View.GONE);
		dl.getClickedState(new DialogBox.OnStateListener() {

			@Override
			public void OnClick(String clickedButton) {

				if (editSucceededEvent != null) {
					editSucceededEvent.onClick();;
				}

			}

		});
		dl.show();
	}

	/**
	 * Display a upgrade dialog box.
	 * 
	 * @param context
	 *            the context.
	 * @see android.content.Context
	 * @param upgradeName
	 *            upgrade Name.
	 * @see java.lang.String
	 * @param enforceupgrade
	 *            upgrade if compulsory.
	 * @see java.lang.String
	 * @param editSucceededEvent
	 *            the Event Listener.
	 * @param cancelEvent
	 *            the Event Listener.
	 */
	private static void showUpgradeDialogBox(final Context context,
			final String upgradeName, String enforceupgrade,
			final IVirtualClickListener editSucceededEvent,
			final IVirtualClickListener cancelEvent) {
		if (dl != null) {
			dl.dismiss();
			dl = null;
		}
		dl = new DialogBox(context, 0);
		dl.setTitle(context.getString(R.string.pf_upgrade_dialog_title));
		dl.setMessage(upgradeName
				+ context.getString(R.string.pf_upgrade_dialog_message));
		dl.getBtnPos().setText(context.getString(R.string.pf_upgrade_now));
		dl.getBtnNeg().setText(context.getString(R.string.pf_later_say));
		dl.setBtnVisible(2, View.GONE);

		if (TextUtils.equals(enforceupgrade, "1")) {
			Logcat.i(TAG, "enforceupgrade=1;强制升级；去掉下次提醒按钮！");
			dl.setBtnVisible(1, View.GONE);
		} else {
			Logcat.i(TAG, "enforceupgrade=0;不强制升级");
		}

		dl.getClickedState(new DialogBox.OnStateListener() {

			@Override
			public void OnClick(String clickedButton) {
				if ("PositiveButton".equalsIgnoreCase(clickedButton)) {
					if (editSucceededEvent != null) {
						editSucceededEvent.onClick();;
					}
				} else {
					if (dl != null) {
						dl.dismiss();
						dl = null;
					}
					if (cancelEvent != null) {
						cancelEvent.onClick();;
					}
				}
			}

		});
		dl.setCancelable(false);
		dl.show();
	}

	/**
	 * Display a download upgrade file dialog box.
	 * 
	 * @param context
	 *            the context.
	 * @see android.content.Context
	 * @param editSucceededEvent
	 *            the Event Listener.
	 */
	private static void showDownloadUpgradingFileDialogBox(
			final Context context, final IVirtualClickListener editSucceededEvent) {

		if (dl != null) {
			dl.dismiss();
			dl = null;
			dl = new DialogBox(context, 1);
			dl.setTitle(context.getString(R.string.pf_downlading_dialog_title));
			DialogBox.Btn negBtn = new DialogBox.Btn();
			negBtn.text = context.getString(R.string.pf_cancel);
			negBtn.resourceId = R.drawable.pf_dialog_bg;
			negBtn.onClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dl != null) {
						dl.dismiss();
						dl = null;
					}
					if (editSucceededEvent != null) {
						editSucceededEvent.onClick();;
					}
				}
			};
			Map<String, DialogBox.Btn> map = new HashMap<String, DialogBox.Btn>();
			map.put("PositiveButton", negBtn);
			dl.setButtons(getDownloadView(context), map);
			dl.setCancelable(false);
			dl.show();
		}

	}

	/**
	 * Return to download upgrade file dialog view.
	 * 
	 * @param context
	 *            the context.
	 * @see android.content.Context
	 */
	private static View getDownloadView(final Context context) {
		View view = View.inflate(context, R.layout.pf_download_upgrade_file,
				null);
		mProgressBar = (ProgressBar) view.findViewById(R.id.pf_current_progress);
		mCurrentProgress = (TextView) view.findViewById(R.id.pf_download_text);

		return view;
	}

	/**
	 * If the exit main system, will call the function.
	 * 
	 * @param action
	 *            the interface, run with no parameter (null).
	 */
	private static <T> void startMhubActivity(final Action<T> action) {
		if (action != null) {
			action.execute(null);
		}
	}

	/**
	 * If downloaded upgrade file, will display a upgrade dialog box.
	 * 
	 * @param context
	 *            the context.
	 * @see android.content.Context
	 * @param editSucceededEvent
	 *            the Event Listener.
	 * @param cancelEvent
	 *            the Event Listener.
	 */
	public static void installAppDialogBox(final Context context,
			final IVirtualClickListener editSucceededEvent,
			final IVirtualClickListener cancelEvent) {
		final DialogBox dialogBox = new DialogBox(context, 0);
		dialogBox.setTitle(context.getString(R.string.pf_upgrade_dialog_title));
		dialogBox.setMessage(context
				.getString(R.string.pf_downladed_dialog_message));
		dialogBox.setBtnVisible(2, View.GONE);
		dialogBox.getClickedState(new DialogBox.OnStateListener() {
			
			@Override
			public void OnClick(String clickedButton) {
				if (dialogBox != null) {
					dialogBox.dismiss();
				}
				if ("PositiveButton".equalsIgnoreCase(clickedButton)) {
					if (editSucceededEvent != null) {
						editSucceededEvent.onClick();;
					}
				} else if ("NegativeButton".equalsIgnoreCase(clickedButton)) {
					if (cancelEvent != null) {
						cancelEvent.onClick();;
					}
				}
			}
		});
		dialogBox.setCancelable(false);
		dialogBox.show();
	}
}
