/*
 * Performs a two-stage upgrade check over TCP. getUpgradeList sends a JSON description of the
 * installed items to the check address and parses the list of available upgrades.
 * downLoadUpgradeList authorizes against the download address, sends the download-list request and
 * parses the reply into UpgradeEntity objects. getUpgradeInformation then copies version, business
 * name and the forced-upgrade flag from the check results onto entities with a matching guid. Each
 * stage creates a new TcpClient in mTcpClient and closes it after receiving, and a null or empty
 * result at any stage makes startChecker return null.
 */
package com.calvidor.update.lib.upgrade;

import android.content.Context;
import android.util.Log;

import com.calvidor.update.lib.bean.UpgradeData;
import com.calvidor.update.lib.bean.UpgradeEntity;
import com.calvidor.update.lib.bean.UpgradeResponseData;
import com.calvidor.update.lib.consts.UpgradeConsts;
import com.calvidor.update.lib.log.Logcat;
import com.calvidor.update.lib.tcp.PackageType;
import com.calvidor.update.lib.tcp.TcpClient;
import com.calvidor.update.lib.utils.UpdateUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 升级文件检测
 * 
 */
public class Checker {

	private Context mContext = null;
	private String mUpdateDirPath = null;
	private TcpClient mTcpClient;

	private static final int PACKAGE_DATA_LEN_START_INDEX = 2;

	private List<UpgradeResponseData> upgradeList;
	private static final String TAG = "Checker";

	/**
	 * The context is used to build the request JSON and to parse the download reply; upDirPath
	 * goes to that parser.
	 */
	public Checker(Context context, String upDirPath) {
		this.mContext = context;
		this.mUpdateDirPath = upDirPath;
	}

	public List<UpgradeEntity> startChecker(ArrayList<UpgradeData> anrupList,
			String checkUrl, String downUrl) throws JSONException,
			UnsupportedEncodingException {
		List<UpgradeEntity> downloadList = null;
		// 处理请求和下载数据
		String formatedCheckUrl = UpdateUtils.formatUrl(checkUrl);
		String formatedDownLoadUrl = UpdateUtils.formatUrl(downUrl);

		System.out.println("开始检测升级");
		// 获取versionLists和信息列表bean集合
		List<UpgradeResponseData> upgradeList = getUpgradeList(anrupList, formatedCheckUrl);
		// The download request is sent only when the check stage reported at least one upgrade;
		// otherwise downloadList stays null.
		if (upgradeList != null && upgradeList.size() >= 1) {
			List<UpgradeEntity> entityList = downLoadUpgradeList(upgradeList,
					formatedDownLoadUrl);
			// Entities are filled in only when the download stage returned a non-empty list.
			if (entityList != null && entityList.size() >= 1) {
				downloadList = getUpgradeInformation(entityList, upgradeList);
			}

		}
		return downloadList;
	}

	private List<UpgradeResponseData> getUpgradeList(
			ArrayList<UpgradeData> updataList, String checkAddress)
			throws JSONException {
		List<UpgradeResponseData> mUpgradeInfoList = null;
		// The address must be host:port after formatting; a value such as server:9000 yields host
		// server and port 9000, and Integer.valueOf throws NumberFormatException when the port is
		// not numeric.
		String[] stringArray = checkAddress.split(":");
		// Without a colon, the method logs the error and returns null.
		if (stringArray.length <= 1) {
			Logcat.e(TAG, "升级地址错误：：" + checkAddress);
		} else {
			mTcpClient = new TcpClient(stringArray[0],
					Integer.valueOf(stringArray[1]),
					2);
			String upgradeJsonJson = UpdateUtils.getUpgradeJson(updataList,
					mContext);
			System.out.println("检测升级请求::  " + upgradeJsonJson);
			byte[] requestData = UpdateUtils.getRequestFomatData(
					PackageType.NEW_CHECK_UPDATE_AND_DOWNLOAD,
					UpgradeConsts.PROTOCOL_VERSION_VALUE, upgradeJsonJson);

			// Unlike the download stage, this request is sent without authorization.
			boolean isConnect = mTcpClient.connect(false);
			if (isConnect) {

				boolean isSend = mTcpClient.send(requestData);
				if (isSend) {
					Log.i(TAG, "mTcpClient.send=" + String.valueOf(isSend));
					byte[] revData = mTcpClient.receive();
					// The socket is closed before parsing, and the parser's result, which may be
					// null, is returned directly.
					mTcpClient.close();
					return UpdateUtils.parseUpgradeResponseData(
							revData, UpgradeResponseData.class);
				}
				mTcpClient.close();
			} else {
				Log.i(TAG, "mTcpClient.connect连接失败");
			}
			Log.i(TAG, "检测失败");

		}
		// Reached only on a failed connect or send, and always returns null here.
		return mUpgradeInfoList;
	}

	private List<UpgradeEntity> downLoadUpgradeList(
			List<UpgradeResponseData> upgradeList, String downLoadAddressl)
			throws UnsupportedEncodingException {
		String downLoadData = UpdateUtils
				.getDownloadListData(upgradeList);
		System.out.println("下载升级列表请求:::  " + downLoadData);
		// The request bytes are built before the address is validated.
		byte[] requestData = UpdateUtils.getRequestFomatData(
				PackageType.NEW_CHECK_UPDATE_AND_DOWNLOAD,
				UpgradeConsts.PROTOCOL_VERSION_VALUE, downLoadData);
		String[] stringArray = downLoadAddressl.split(":");
		List<UpgradeEntity> downupList = null;
		if (stringArray.length <= 1) {
			Logcat.e(TAG, "下载地址错误：：" + downLoadAddressl);
		} else {
			mTcpClient = new TcpClient(stringArray[0],
					Integer.valueOf(stringArray[1]),
					2);

			boolean IsConnect = mTcpClient.connect(false);
			if (IsConnect) {
				Authenticate authenticate = new Authenticate();
				// Allows up to five authorization attempts; obtainAuthorization closes the client
				// between failures and sendAuthPackage reconnects it.
				if (!authenticate.obtainAuthorization(mTcpClient, 5)) {
					mTcpClient.close();
					return null;
				}

				boolean IsSend = mTcpClient.send(requestData);
				if (IsSend) {
					byte[] revData = mTcpClient.receive();
					mTcpClient.close();
					// 下载列表数据
					downupList = UpdateUtils.pasreDownloadResponseData(
							mContext, mUpdateDirPath, revData);
					// A reply that cannot be parsed makes the whole check return null.
					if (downupList == null) {
						return null;
					}

				} else {
					mTcpClient.close();
				}

			}
		}

		// Stays null when the address is invalid, the connect fails or the send fails.
		return downupList;

	}

	/*
	 * 赋值下载列表--信息数据
	 */
	private List<UpgradeEntity> getUpgradeInformation(
			List<UpgradeEntity> upgradeList,
			List<UpgradeResponseData> upgradeResponseDataList) {
		// A null or empty check list turns the whole result into null; entities with no matching
		// guid keep their own fields.
		if(upgradeList!=null&&upgradeResponseDataList!=null&&upgradeResponseDataList.size()>=1){
			for (int i = 0; i < upgradeList.size(); i++) {
				UpgradeEntity mUpgradeEntity = upgradeList.get(i);
				String guidTemp = mUpgradeEntity.getGuid();
				for (int j = 0; j < upgradeResponseDataList.size(); j++) {
					UpgradeResponseData mUpgradeResponseData = upgradeResponseDataList.get(j);
					String responseGuidTemp = mUpgradeResponseData.getGuid();
					// Guids are compared without regard to case, and every match is applied, so
					// when guids repeat, the last matching response wins.
					if (guidTemp.equalsIgnoreCase(responseGuidTemp)) {
						mUpgradeEntity.setVersion(mUpgradeResponseData.getNewVersion());
						mUpgradeEntity.setBusinessName(mUpgradeResponseData.getBusinessName());
						mUpgradeEntity.setEnforceupgrade(mUpgradeResponseData.getEnforceupGrade());	
					}
				}		
			
			}
		}else{
			upgradeList=null;	
		}

		return upgradeList;

	}

}
