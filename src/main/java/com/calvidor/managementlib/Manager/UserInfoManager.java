/*
 * Reads and writes UserInfo rows through LitePal's DataSupport, and moves users from the older
 * tb_user table into it. getUserInfo(String, int), with a type other than 0 or 1, first runs the
 * migration. That copies the AutoLoad = 1 rows into the new table and then clears tb_user, so
 * later calls find the old table empty and query iAutoLoad = 1 in the new table instead. Updates
 * match rows by strXYSAccount and report true when at least one row changed.
 */
package com.calvidor.managementlib.Manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calvidor.managementlib.bean.UserInfo;
import com.calvidor.managementlib.db.NetHospitalDBHelper;
import com.calvidor.managementlib.db.SQLiteHelper;
import com.calvidor.managementlib.log.LogConsts;
import com.calvidor.managementlib.log.Logcat;
import com.calvidor.managementlib.utils.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

public class UserInfoManager {
    private final static String TAG = LogConsts.TAG_PREFIX + "UserLoginRecordManager";
    private Context mContext;

    public UserInfoManager(Context mContext) {
        this.mContext = mContext;
    }

    /**
     *
     * @param strPhoneAccount
     * @param iType 0,1,2;
     * 0:获取所有用户
     * 1:根据XYSAccount获取用户
     * 其它：先查询旧表中AutoLoad=1的用户，没有数据的话再根据iAutoLoad=1查询新表
     * @return
     */
    public List<UserInfo> getUserInfo(String strPhoneAccount,int iType) {
        List<UserInfo> records = null;
        if(iType==0){
            records=DataSupport.findAll(UserInfo.class);
        }else if(iType==1){
            // The phone-account argument is matched against the strXYSAccount column.
            records=DataSupport.where("strXYSAccount = ?", strPhoneAccount).find(UserInfo.class);
        }else {
            records = getUserInfo();//获取旧表用户数据
            // The migration returns an empty list, not null, when it finds nothing, so the
            // new-table query runs in that case.
            if (records==null||records.isEmpty()){
                records = DataSupport.where("iAutoLoad = ?", "1").find(UserInfo.class);//根据AutoLoad=1，查询新表
            }
        }
        return records;
    }
    /**
     * 兼容旧表数据
     * @return
     */
    public List<UserInfo> getUserInfo() {
        // Only rows with AutoLoad = 1 are read, but the delete after the loop clears the whole
        // table.
        StringBuilder sql = new StringBuilder("select * from ").append("tb_user").append(" where AutoLoad = 1");
        List<UserInfo> records = new ArrayList<UserInfo>();
        SQLiteHelper dbHelper = NetHospitalDBHelper.getNetHospitalDBHelper(mContext);
        Cursor cur = null;
        try {
            cur = dbHelper.getReadableDatabase().rawQuery(sql.toString(), null);
            // With an empty or unreadable table, nothing is saved or deleted, and an empty list is
            // returned.
            if (cur != null && cur.getCount() > 0) {
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    //1、获取保存字段数据
                    String strXYSAccount = cur.getString(cur.getColumnIndex("XYSAccount"));
                    int iAutoLoad = cur.getInt(cur.getColumnIndex("AutoLoad"));
                    int iBind = cur.getInt(cur.getColumnIndex("BindUser"));
                    int iXYSToken = cur.getInt(cur.getColumnIndex("XYSToken"));
                    //2、获取通讯字段数据
                    int iUserID = cur.getInt(cur.getColumnIndex("UserID"));
                    String strMemberAccount = cur.getString(cur.getColumnIndex("MemberAccount"));
                    String Password = cur.getString(cur.getColumnIndex("Password"));
                    String MemberName = cur.getString(cur.getColumnIndex("MemberName"));
                    int SexCode = cur.getInt(cur.getColumnIndex("SexCode"));
                    Date Birthday = Util.parseDate(cur.getString(cur.getColumnIndex("Birthday")));
                    String strPidCode = cur.getString(cur.getColumnIndex("PidCode"));
                    String strPhone = cur.getString(cur.getColumnIndex("Phone"));
                    String strEMail = cur.getString(cur.getColumnIndex("EMail"));
                    String strSubSysID = cur.getString(cur.getColumnIndex("SubSysID"));
                    String strEmergencyContact = cur.getString(cur.getColumnIndex("EmergencyContact"));
                    String strEmergencyPhone = cur.getString(cur.getColumnIndex("EmergencyPhone"));
                    int iHospitalID = cur.getInt(cur.getColumnIndex("HospitalID"));
                    String PicturePath = cur.getString(cur.getColumnIndex("PicturePath"));
                    String NickName = cur.getString(cur.getColumnIndex("NickName"));
                    String UserPhone = cur.getString(cur.getColumnIndex("UserPhone"));
                    String Address = cur.getString(cur.getColumnIndex("Address"));

                    //3、数据转换
                    UserInfo user = new UserInfo(strXYSAccount, iAutoLoad, iBind, iXYSToken, iUserID, strMemberAccount, Password, MemberName,
                            SexCode, Birthday, strPidCode, strPhone, strEMail, strSubSysID, strEmergencyContact, strEmergencyPhone,
                            iHospitalID, PicturePath, NickName, UserPhone, Address);
                    // Each legacy user is inserted into the LitePal table before tb_user is
                    // cleared. Once cleared, a later call reads nothing here.
                    user.save();//数据保存到新表
                    //5、添加到返回值
                    records.add(user);
                }
                //4、清空旧表
                dbHelper.getWritableDatabase().delete("tb_user",null,null);
            }
        } catch (Exception e) {
            // On any exception, users saved so far stay in the new table and in the returned list.
            // tb_user is not cleared, so its rows are read again on the next call.
            Logcat.e(TAG, "Failed to getUserLoginRecord! sql = " + sql, e);
        } finally {
            if (cur != null) {
                cur.close();
            }
            // The helper is closed in every case, including when the query fails.
            dbHelper.close();
        }
        return records;
    }

    /**
     * 获取已绑定用户
     * @return
     */
    public List<UserInfo> getUserInfoByBindUser() {

        // Bound users are those with iBind = 1.
        List<UserInfo> records = DataSupport.where("iBind = ?", "1").find(UserInfo.class);

        return records;
    }

    /**
     * 通过account获取用户
     * @param account
     * @return
     */
    public List<UserInfo> getUserInfoByAccount(String account) {

        // Matches on strMemberAccount, not on strXYSAccount like the other lookups.
        List<UserInfo> records = DataSupport.where("strMemberAccount = ?", account).find(UserInfo.class);

        return records;
    }

    /**
     * 通过iUserID获取用户
     * @param UserID
     * @return
     */
    public List<UserInfo> getUserInfoByiUserID(int UserID) {

        // The int ID is bound as its decimal text.
        List<UserInfo> records = DataSupport.where("iUserID = ?", String.valueOf(UserID)).find(UserInfo.class);

        return records;
    }

    /**
     * 重置所有记录的自动登录
     */
    public void resetAutoLogin() {
        // With no condition, iAutoLoad becomes 0 on every row.
        ContentValues values = new ContentValues();
        values.put("iAutoLoad", 0);
        DataSupport.updateAll(UserInfo.class, values);

    }

    public boolean saveUserInfo(UserInfo stUserInfo) {
        // Inserts the user and returns false if LitePal could not save it.
        boolean result=stUserInfo.save();
        return result;
    }

    public boolean updateUserInfo(UserInfo stUserInfo){
        // The changed fields are written to the rows with this user's strXYSAccount. Returns
        // true when at least one row changed.
        int num=stUserInfo.updateAll("strXYSAccount = ?", stUserInfo.getStrXYSAccount());
        if(num<1){
            return false;
        }else{
            return true;
        }
    }

    /**
     * Every listed column is written to the rows with this user's strXYSAccount. Birthday is stored
     * as epoch milliseconds, or 0 when it is null. Column names are the lower-cased field names.
     */
    public boolean updateUserInfo2(UserInfo stUserInfo) {
        ContentValues values = new ContentValues();

        values.put("address", stUserInfo.getAddress());
        long dateTime=0;
        if(stUserInfo.getBirthday()!=null){
            dateTime=stUserInfo.getBirthday().getTime();
        }
        values.put("birthday", dateTime);
        values.put("membername", stUserInfo.getMemberName());
        values.put("nickname", stUserInfo.getNickName());
        values.put("password", stUserInfo.getPassword());
        values.put("picturepath", stUserInfo.getPicturePath());
        values.put("strxysaccount", stUserInfo.getStrXYSAccount());
        values.put("userphone", stUserInfo.getUserPhone());
        values.put("strsubsysid", stUserInfo.getStrSubSysID());
        values.put("strpidcode", stUserInfo.getStrPidCode());
        values.put("strphone", stUserInfo.getStrPhone());
        values.put("strmemberaccount", stUserInfo.getStrMemberAccount());
        values.put("stremergencyphone", stUserInfo.getStrEmergencyPhone());
        values.put("stremail", stUserInfo.getStrEMail());
        values.put("stremergencycontact", stUserInfo.getStrEmergencyContact());
        values.put("ixystoken", stUserInfo.getiXYSToken());
        values.put("iuserid", stUserInfo.getiUserID());
        values.put("ihospitalid", stUserInfo.getiHospitalID());
        values.put("ibind", stUserInfo.getiBind());
        values.put("iautoload", stUserInfo.getiAutoLoad());
        values.put("sexcode", stUserInfo.getSexCode());

        // Matches on the account held in the object, so every row for that account receives the
        // same values.
        int num = DataSupport.updateAll(UserInfo.class, values, "strXYSAccount = ?", stUserInfo.getStrXYSAccount());

        if (num < 1) {
            return false;
        } else {
            return true;
        }
    }

    public long countUserInfo(String phoneAccount) {
        // Returns 0 when no row has this account.
        long count = DataSupport.where("strXYSAccount = ?", phoneAccount).count(UserInfo.class);
        return count;
    }

    public boolean updateUserIsAutoLoad(String strXYSAccount, int iAutoLoad) {
        ContentValues values = new ContentValues();
        values.put("iAutoLoad", iAutoLoad);
        // Returns false when no row has this account.
        int num = DataSupport.updateAll(UserInfo.class, values, "strXYSAccount = ?", strXYSAccount);
        if (num < 1) {
            return false;
        } else {
            return true;
        }
    }

    public void deleteUserInfoForAccount() {
        // Removes every UserInfo row, whatever its account.
        DataSupport.deleteAll(UserInfo.class);
    }
}
