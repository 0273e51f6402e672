/*
 * Receives Baidu push callbacks. Most of them only log; a successful bind stores the channel id,
 * and pass-through messages do the real work. A pass-through message is parsed with the current
 * hospital and user ids, and only the "//app/member/archive" description is handled. For it, the
 * summary's web URL is rewritten onto the mobile-site base, its app parameters decide between
 * marking it read and alerting with sound and vibration, and it is saved. It is then broadcast on
 * PUSH_ACTION (archive types only) and on RCVMSG_ACTION, and the last pull time is stamped. The
 * notification manager, vibrator and summary manager are created on first use and cached in
 * fields.
 */
package com.calvidor.zoneapp.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.calvidor.managementlib.Manager.NewMsgSummaryManager;
import com.calvidor.managementlib.bean.NewMsgSummary;
import com.calvidor.managementlib.config.UrlConstant;
import com.calvidor.managementlib.log.Logcat;
import com.calvidor.managementlib.utils.NethospitalUtil;
import com.calvidor.managementlib.utils.PreferenceUtils;
import com.calvidor.managementlib.utils.ToolHelp;
import com.calvidor.managementlib.utils.Util;
import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.utils.DateUtil;
import com.calvidor.zoneapp.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 百度推送消息接收器：处理绑定、解绑、tag相关操作、通知及透传消息的回调。
 */
public class MyPushMessageReceiver extends PushMessageReceiver {
	/* TAG用来过滤Log */
	private static final String TAG = "MyPushMessageReceiver";

	/**
	 * Action of the broadcast sent for every non-null archive message, carrying id, typeId,
	 * parentId and createTime extras; public so receivers elsewhere can filter on it.
	 */
	public static final String RCVMSG_ACTION = "MessageService.RcvMsg";
	/**
	 * Action of the year/month broadcast, sent only when the message's parent id passes
	 * Tools.isArchiveType.
	 */
	private static final String PUSH_ACTION = "physicalexam.push.action";
	/**
	 * Channel id registered on Android O and later for the sound alert; registering the same id
	 * again reuses the one channel instead of adding another.
	 */
	private static final String ALERT_CHANNEL_ID = "push_alert";
	/**
	 * These three are filled on first use by the getters below and reused by later callbacks on
	 * this receiver instance.
	 */
	private NotificationManager mNotificationManager;
	private Vibrator mVibrator;
	private NewMsgSummaryManager mMsgSummaryManager;

	/**
	 * 绑定请求的结果回调，绑定成功时保存channel id。
	 *
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id
	 * @param userId
	 *            应用user id
	 * @param channelId
	 *            应用channel id
	 * @param requestId
	 *            向服务端发起的请求id
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		Logcat.i(TAG, responseString);

		if (errorCode == 0) {
			// 绑定成功
			Log.i(TAG, "百度推送绑定成功");
			// Stored under the key "channelId" for reading back through PreferenceUtils; on
			// failure nothing is written, so any earlier value stays.
			PreferenceUtils.setPrefString(context, "channelId", channelId);
		} else {
			// 绑定失败
			Log.i(TAG, "百度推送绑定失败");
		}
	}

	/**
	 * delete tag的回调
	 *
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Logcat.i(TAG, responseString);
	}

	/**
	 * 查询已绑定的tag的回调
	 *
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param tags
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
		Logcat.i(TAG, responseString);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.baidu.android.pushservice.PushMessageReceiver#onMessage(android.content.Context,
	 * java.lang.String, java.lang.String)
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		String messageString = "透传消息 message=\"" + message
				+ "\" customContentString=" + customContentString;
		Log.e(TAG, messageString);
		// Null or empty payloads stop here, before any parsing, saving or alerting.
		if (TextUtils.isEmpty(message)) {
			return;
		}

		// Both ids default to 0 when no hospital or user is loaded, and the parse below and the
		// preference key then use 0.
		int HospitalId = 0;
		if (ToolHelp.getInstance(context).getHospitalInfo() != null) {
			HospitalId = ToolHelp.getInstance(context).getHospitalInfo()
					.getHospitalID();
		}
		long userId = 0;
		if (ToolHelp.getInstance(context).getUserInfo(context) != null) {
			userId = ToolHelp.getInstance(context).getUserInfo(context)
					.getiUserID();
		}

		Map<String, Object> messageMap = NethospitalUtil.parsePushMessage(
				message, HospitalId, userId);
		// The description entry picks the message kind; any other value, including null, skips the
		// rest of the method.
		String msgType = (String) messageMap.get("description");
		if ("//app/member/archive".equals(msgType)) {
			// 关注消息
			NewMsgSummary msgSummary = (NewMsgSummary) messageMap
					.get("custom_content");
			// The URL is rewritten only when both the message URL and the mobile-site base stored
			// for ChronicDiseaseH5 are non-empty; otherwise the original URL is kept.
			if (msgSummary != null
					&& !TextUtils.isEmpty(msgSummary.getWsurl())) {
				// 将网址转换成移动站网址
				String mobileSiteUrl = UrlConstant.urlMap
						.get(UrlConstant.ChronicDiseaseH5);
				if (!TextUtils.isEmpty(mobileSiteUrl)
						&& !TextUtils.isEmpty(msgSummary.getWsurl())) {
					String viewUrl = NethospitalUtil.changeWebUri(
							mobileSiteUrl, msgSummary.getWsurl());
					msgSummary.setWsurl(viewUrl);
				}

			}
			if (msgSummary != null) {
				// 判断消息类型，如果是已读到消息，不弹出消息提醒
				String appParam = msgSummary.getAppParam();
				// appParam is read as "key=value" pairs split on ';'; a pair whose split on '='
				// does not give exactly two parts is dropped, so "UserType=2;flag" yields just
				// {UserType=2}.
				if (!TextUtils.isEmpty(appParam)) {
					String[] AppParams = appParam.split(";");
					HashMap<String, String> AppParamsMap = new HashMap<String, String>();
					for (int i = 0; i < AppParams.length; i++) {
						String itemAppParams = AppParams[i];
						String[] itemSplit = itemAppParams.split("=");
						if (itemSplit.length == 2) {
							String key = itemSplit[0];
							String value = itemSplit[1];
							AppParamsMap.put(key, value);
						}
					}
					// Three outcomes: UserType equal to "2" marks the message read with no alert;
					// UserType with any other value neither marks it nor alerts; no UserType key,
					// or an empty appParam, plays sound and vibration.
					if (AppParamsMap.containsKey("UserType")) {
						String UserType = AppParamsMap.get("UserType");
						if(TextUtils.equals(UserType, "2"))
						{
							//设置为已读状态
							msgSummary.setIsRead(1);
						}
					} else {
						callSoundAndVibrate(context);
					}
				} else {
					callSoundAndVibrate(context);
				}

			}

			// 保存消息摘要
			getMsgSummaryManager(context).saveMsgSummary(msgSummary);
			if (msgSummary != null
					&& Tools.isArchiveType(msgSummary.getParentId())) {
				// The formatted creation time is cut by position: characters 0-3 become the year
				// and 5-6 the month, so the string must follow a yyyy-MM layout, otherwise
				// substring or parseInt throws.
				String time = Util.formatDate(msgSummary.getCreateTime());
				int year = Integer.parseInt(time.substring(0, 4));
				int month = Integer.parseInt(time.substring(5, 7));
				Intent pushIntent = new Intent(PUSH_ACTION);
				pushIntent.putExtra("year", year);
				pushIntent.putExtra("month", month);
				context.sendBroadcast(pushIntent);
			}
			// 广播收到消息的信息
			if (msgSummary != null) {
				broadcastRcvMessage(context, msgSummary);
			}

			//修改上次从服务器拉取消息的时间
			PreferenceUtils.setPrefString(context,
					"PullMessageLastTime_" + userId,
					DateUtil.getCurrentTime());
		}
	}

	/**
	 * Broadcasts the message on RCVMSG_ACTION with its archive id, type id and parent id, plus the
	 * creation time formatted as "yyyy-MM-dd HH:mm" rather than the raw value.
	 */
	private void broadcastRcvMessage(Context context, NewMsgSummary msgSummary) {
		Log.e(TAG, "打红点");
		Intent intent = new Intent(RCVMSG_ACTION);
		intent.putExtra("id", msgSummary.getAchiveId());
		intent.putExtra("typeId", msgSummary.getTypeId());
		intent.putExtra("parentId", msgSummary.getParentId());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String date = formatter.format(msgSummary.getCreateTime());
		intent.putExtra("createTime", date);
		// 广播内容
		context.sendBroadcast(intent);
	}

	/**
	 * Plays the default notification sound by posting a notification that has only an icon, then
	 * runs a one-shot vibration.
	 */
	private void callSoundAndVibrate(Context context) {
		Log.e(TAG, "声音+震动提醒");

		Notification.Builder builder;
		// From Android O a notification must name a channel, so the channel is registered,
		// labelled with the app name, before the builder is made; older versions use the
		// channel-less builder.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(ALERT_CHANNEL_ID,
					context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT);
			getNotificationManager(context).createNotificationChannel(channel);
			builder = new Notification.Builder(context, ALERT_CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.app_icon);
		Notification notification = builder.build();
		// Only the sound default is set, so no default vibration or lights come with it; vibration
		// comes from the explicit call below.
		notification.defaults = Notification.DEFAULT_SOUND; // 声音默认
		// The fixed id 1 makes each new alert replace the previous notification rather than stack
		// beside it.
		getNotificationManager(context).notify(1, notification); // 声音

		// The pattern alternates off and on durations in milliseconds: wait 1000, buzz 50, pause
		// 50, buzz 100, pause 50; repeat index -1 plays it once.
		getVibrator(context).vibrate(new long[] { 1000, 50, 50, 100, 50 }, -1);
	}

	/**
	 * Looks the system service up once per instance and returns the cached one afterwards; the
	 * vibrator getter below works the same way.
	 */
	private NotificationManager getNotificationManager(Context context) {
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return mNotificationManager;
	}

	private Vibrator getVibrator(Context context) {
		if (mVibrator == null) {
			mVibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
		}
		return mVibrator;
	}

	/**
	 * Created on the first save and reused for later messages handled by this instance.
	 */
	private NewMsgSummaryManager getMsgSummaryManager(Context context) {
		if (mMsgSummaryManager == null) {
			mMsgSummaryManager = new NewMsgSummaryManager(context);
		}
		return mMsgSummaryManager;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.baidu.android.pushservice.PushMessageReceiver#onNotificationArrived(android.content.Context,
	 * java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
		String notifyString = "onNotificationArrived  title=\"" + title
				+ "\" description=\"" + description + "\" customContent="
				+ customContentString;
		Logcat.i(TAG, notifyString);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.baidu.android.pushservice.PushMessageReceiver#onNotificationClicked(android.content.Context,
	 * java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;
		Logcat.i(TAG, notifyString);
	}

	/**
	 * setTags() 的回调函数。
	 *
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Logcat.i(TAG, responseString);
	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 *
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示从云推送解绑定成功
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		Logcat.i(TAG, responseString);
		// Only success gets an extra log line; the channel id saved in onBind is left in
		// preferences either way.
		if (errorCode == 0) {
			// 解绑定成功
			Log.i(TAG, "百度推送解绑成功");
		}
	}
}
