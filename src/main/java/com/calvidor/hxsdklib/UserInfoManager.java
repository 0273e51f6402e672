/*
 * Process-wide store of the current user's profile in shared preferences. onInit writes all six
 * values at once, each setter changes one value, and the getters read the values back with
 * defaults of empty text or 0. HXUserInfo calls onInit after it parses a user-info reply. Each key
 * constant is shared by its getter and its setter, so changing a key string leaves values saved
 * earlier unreadable through it.
 */
package com.calvidor.hxsdklib;

import android.content.Context;
import android.text.TextUtils;

import com.calvidor.hxsdklib.chatuidemo.utils.SharedPreferencesUtils;

public class UserInfoManager {
	/**
	 * volatile so that, under double-checked locking, a thread that sees a non-null instance also
	 * sees it fully built.
	 */
	private static volatile UserInfoManager instance = null;
	private Context context;

	private final String KEY_USERNAME = "UserName";
	private final String KEY_REFPKID = "RefPKID";
	private final String KEY_REFTYPEID = "RefTypeID";
	private final String KEY_NICKNAME = "NickName";
	private final String KEY_PICTUREPATH = "PicturePath";
	private final String KEY_REFNAME = "RefName";

	private UserInfoManager(Context ctx) {
		this.context = ctx;
	}

	/**
	 * 创建单一实例
	 * 
	 * @param context
	 * @return
	 */
	public static UserInfoManager getInstance(Context context) {
		// Only the context from the first call is kept; contexts passed in later calls are
		// ignored.
		if (instance == null) {
			synchronized (UserInfoManager.class) {
				if (instance == null) {
					instance = new UserInfoManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 保存用户信息
	 * 
	 * @param UserName
	 *            登录名
	 * @param RefPKID
	 *            所关联主表的自增ID
	 * @param RefTypeID
	 * @param NickName
	 *            用户昵称，为空时保存登录名
	 * @param PicturePath
	 *            图片路径
	 * @param RefName
	 */
	public void onInit(String UserName, int RefPKID, int RefTypeID, String NickName, String PicturePath, String RefName) {
		SharedPreferencesUtils.put(context, KEY_USERNAME, UserName);
		// RefTypeID and RefPKID are stored as int, which the int casts in getRefTypeID and
		// getRefPKID expect.
		SharedPreferencesUtils.put(context, KEY_REFTYPEID, RefTypeID);
		if (!TextUtils.isEmpty(NickName)) {
			SharedPreferencesUtils.put(context, KEY_NICKNAME, NickName);
		} else {
			// So the empty-data call from HXUserInfo also stores an empty nickname.
			SharedPreferencesUtils.put(context, KEY_NICKNAME, UserName);
		}

		SharedPreferencesUtils.put(context, KEY_PICTUREPATH, PicturePath);
		SharedPreferencesUtils.put(context, KEY_REFPKID, RefPKID);
		SharedPreferencesUtils.put(context, KEY_REFNAME, RefName);
	}

	/**
	 * 获取用户名【登录名】
	 * 
	 * @return String
	 */
	public String getUserName() {
		return (String) SharedPreferencesUtils.get(context, KEY_USERNAME, "");
	}

	/**
	 * 保存用户名
	 * 
	 * @param UserName
	 *            用户名
	 */
	public void setUserName(String UserName) {
		SharedPreferencesUtils.put(context, KEY_USERNAME, UserName);
	}

	/**
	 * 所关联主表的自增ID
	 * 
	 * @return RefPKID
	 */
	public int getRefPKID() {
		// Default 0 when nothing has been saved; HXUserInfo saves -1 when the reply had no user
		// data, so a caller may see either 0 or -1 when no user data came back.
		return (int) SharedPreferencesUtils.get(context, KEY_REFPKID, 0);
	}

	/**
	 * 设置所关联主表的自增ID
	 * 
	 * @param RefPKID
	 */
	public void setRefPKID(int RefPKID) {
		SharedPreferencesUtils.put(context, KEY_REFPKID, RefPKID);
	}

	/**
	 * 获取账号类型
	 * 
	 * @return RefTypeID —— 所属类型
	 */
	public int getRefTypeID() {
		// Default 0; HXUserInfo saves -1 when it was given no user type.
		return (int) SharedPreferencesUtils.get(context, KEY_REFTYPEID, 0);
	}

	/**
	 * 设置账号类型
	 * 
	 * @param RefTypeID
	 *            —— 所属类型
	 */
	public void setRefTypeID(int RefTypeID) {
		SharedPreferencesUtils.put(context, KEY_REFTYPEID, RefTypeID);
	}

	/**
	 * 获取昵称
	 * 
	 * @return
	 */
	public String getNickName() {
		// Empty text until onInit or setNickName has run.
		return (String) SharedPreferencesUtils.get(context, KEY_NICKNAME, "");
	}

	/**
	 * 设置昵称
	 * 
	 * @param NickName
	 */
	public void setNickName(String NickName) {
		SharedPreferencesUtils.put(context, KEY_NICKNAME, NickName);
	}

	/**
	 * 获取图片路径
	 * 
	 * @return PicturePath
	 */
	public String getPicturePath() {
		return (String) SharedPreferencesUtils.get(context, KEY_PICTUREPATH, "");
	}

	/**
	 * 设置图片路径
	 *
	 * @param PicturePath
	 *            图片路径
	 */
	public void setPicturePath(String PicturePath) {
		SharedPreferencesUtils.put(context, KEY_PICTUREPATH, PicturePath);
	}

	/**
	 * 获取RefName
	 * 
	 * @return RefName
	 */
	public String getRefName() {
		return (String) SharedPreferencesUtils.get(context, KEY_REFNAME, "");
	}

	/**
	 * 设置RefName
	 *
	 * @param RefName
	 */
	public void setRefName(String RefName) {
		SharedPreferencesUtils.put(context, KEY_REFNAME, RefName);
	}
}
