/*
 * Reports to the hospital's mobile site that a message was read, sending a small JSON record
 * through a WebMananger that is started when the task is built. sendMessageRead checks
 * connectivity, packs the ids with setPassWordBuildJsonParam and sends them under mode 1433. The
 * inner callback logs send errors and, for replies with that same mode, logs success or failure
 * from the verification code.
 */
package com.calvidor.zoneapp.message;

import android.content.Context;

import com.calvidor.managementlib.Manager.WebMananger;
import com.calvidor.managementlib.log.Logcat;
import com.calvidor.managementlib.log.Logger;
import com.calvidor.managementlib.utils.NethospitalUtil;
import com.calvidor.managementlib.utils.ToolHelp;
import com.calvidor.managementlib.web.IPlatFormCallBack;
import com.calvidor.zoneapp.utils.NetUtil;
import com.calvidor.zoneapp.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区消息状态更新任务
 */
public class MessageReadTask {

	private Context mContext;
	private final String TAG = "MessageReadTask";
	private WebMananger manager = null;
	private PlatFormCallBack callback;

	public MessageReadTask(Context context) {
		mContext = context;
		callback = new PlatFormCallBack();
		// Each task owns its own manager, started at once, and the inner callback receives its
		// send and reply events.
		manager = new WebMananger(context, false, callback);
		manager.start();
	}

	// 上报状态
	public void sendMessageRead(long AchiveId, int mPaitentId, long mArchiveType) {
		// 检测网络
		boolean Check_ActiveNetworkInfo = NetUtil.isNetworkAvailable(mContext);
		if (!Check_ActiveNetworkInfo) {
			// With no network nothing is sent, and NetUtil is told that the check failed.
			NetUtil.isCheckoutNetwork(mContext, Check_ActiveNetworkInfo);
		} else {
			byte[] data = setPassWordBuildJsonParam(AchiveId, mPaitentId,
					mArchiveType);
			long token = Tools.getToken(mPaitentId);
			// This assumes hospital info is present; its mobile site URL is the send target.
			String strWebAddress = ToolHelp.getInstance(mContext)
					.getHospitalInfo().getMobileSiteUrl();
			manager.send(strWebAddress, token, -1, 10, 1433, 0, data);
		}
	}

	// 打包数据
	public byte[] setPassWordBuildJsonParam(long mAchiveId, int mPaitentId,
			long mArchiveType) {
		// This stays null if building the JSON fails, and sendMessageRead then passes that null
		// on.
		byte[] bytePassWord = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("ArchiveId", mAchiveId);
			jsonObj.put("PaitentId", mPaitentId);
			jsonObj.put("ArchiveType", mArchiveType);
			Logcat.i(TAG, "app 记录状态：" + jsonObj.toString());
			bytePassWord = NethospitalUtil.buildJsonDatabyte(jsonObj
					.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bytePassWord;
	}

	private class PlatFormCallBack implements IPlatFormCallBack {
		@Override
		public void OnMessage() {

		}

		@Override
		public void OnSend(int tag, int seqId, int nCallType,
				long lSendErrorCode) {
			// Any send error code other than 11111 is logged as a failure.
			if (lSendErrorCode != 11111L) {
				Logger.i(TAG, "--app 记录消息状态失败；接口异常");
			}
		}

		@Override
		public void OnReceive(int tag, int seqId, int modeId, int nCallType,
				byte[] recvData) {
			// Replies for other modes are ignored, and a verification value of 0 means success.
			if (modeId == 1433) {
				int dataInt = NethospitalUtil.getVerification(recvData);
				if (dataInt == 0) {
					Logger.i(TAG, dataInt + "--app 记录消息状态成功");
				} else {
					Logger.i(TAG, dataInt + "--app 记录消息状态失败");
				}

			}
		}
	}
}
