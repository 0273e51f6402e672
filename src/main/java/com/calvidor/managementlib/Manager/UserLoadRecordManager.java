/*
 * Stores login records (UserLoadInfo) through LitePal, keyed by account together with hospital ID.
 * saveUserLoadRecord counts the rows for that key and inserts when there are none, or else updates
 * them all. List queries are scoped to one hospital and sorted by loadDate, newest first.
 */
package com.calvidor.managementlib.Manager;

import android.content.Context;

import com.calvidor.managementlib.bean.UserLoadInfo;
import com.calvidor.managementlib.log.LogConsts;

import java.util.List;

import org.litepal.crud.DataSupport;

public class UserLoadRecordManager {
    private final static String TAG = LogConsts.TAG_PREFIX + UserLoadRecordManager.class.getSimpleName();
    private Context mContext;

    public UserLoadRecordManager(Context mContext) {
        this.mContext = mContext;
    }

    public long countUserLoadRecord(String Account,int iHospitalID) {
        // The hospital ID is bound as its decimal text, like in every query here.
        long count = DataSupport.where("account = ? and iHospitalID = ?",Account ,String.valueOf(iHospitalID)).count(UserLoadInfo.class);
        return count;
    }

    public List<UserLoadInfo> getUserLoadRecordForSave(int iHospitalID){

        // Only records flagged iSave = 1 are returned.
        List<UserLoadInfo> records= DataSupport.where("iSave = 1 and iHospitalID = ?", String.valueOf(iHospitalID)).order("loadDate desc").find(UserLoadInfo.class);

        return records;
    }

    public List<UserLoadInfo> getUserLoadRecord(int iHospitalID){

        List<UserLoadInfo> records= DataSupport.where("iHospitalID = ?", String.valueOf(iHospitalID)).order("loadDate desc").find(UserLoadInfo.class);

        return records;
    }

    public UserLoadInfo getUserLoadRecordForSave(String Account, int iHospitalID){
        UserLoadInfo record = null;
        // A null or empty account skips the query and returns null.
        if(Account!=null&&!"".equals(Account)){
            record= DataSupport.where("account = ? and iHospitalID = ?", Account,String.valueOf(iHospitalID)).order("loadDate desc").findFirst(UserLoadInfo.class);
        }
        return record;
    }

    public boolean saveUserLoadRecord(UserLoadInfo stUserLoadInfo) {
        boolean result=true;
        // Example: with no row for account A at hospital 5, the record is inserted; with one,
        // every matching row is updated. The result is false if the insert fails or the update
        // changes no row.
        if(countUserLoadRecord(stUserLoadInfo.getAccount(),stUserLoadInfo.getiHospitalID())==0){
            result=stUserLoadInfo.save();
        }else{
            int num=stUserLoadInfo.updateAll("account = ? and iHospitalID = ?", stUserLoadInfo.getAccount(),String.valueOf(stUserLoadInfo.getiHospitalID()));
            if(num<1){
                result=false;
            }else{
                result=true;
            }
        }

        return result;
    }
    //删除指定账号的记录
    public void deleteUserLoadRecordForAccount(String Account,int iHospitalID){
        DataSupport.deleteAll(UserLoadInfo.class,"account = ? and iHospitalID = ?",Account,String.valueOf(iHospitalID));
    }
    //删除非指定账号的记录
    public void deleteUserLoadRecordByUserLoadInfo(UserLoadInfo stUserLoadInfo){
        // Removes the other accounts' records only within the same hospital; other hospitals are
        // left alone.
        DataSupport.deleteAll(UserLoadInfo.class,"account != ? and iHospitalID = ?",stUserLoadInfo.getAccount(),String.valueOf(stUserLoadInfo.getiHospitalID()));
    }
}
