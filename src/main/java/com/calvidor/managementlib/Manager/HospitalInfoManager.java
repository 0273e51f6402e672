/*
 * Reads and writes HospitalInfo rows through LitePal. Both operations are keyed by hospital id,
 * and failures are logged instead of thrown.
 */
package com.calvidor.managementlib.Manager;

import android.content.Context;

import com.calvidor.managementlib.bean.HospitalInfo;
import com.calvidor.managementlib.log.LogConsts;
import com.calvidor.managementlib.log.Logcat;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * LitePal access to the saved HospitalInfo rows.
 */
public class HospitalInfoManager {
    final private static String TAG = LogConsts.TAG_PREFIX + HospitalInfoManager.class.getSimpleName();

    private Context mContext = null;

    public HospitalInfoManager(Context context) {
        mContext = context;
    }

    /**
     * 获取指定医院的信息
     *
     * @param hospitalId 医院ID
     * @return 没有找到或查询失败时为空列表
     */
    public List<HospitalInfo> getHospiatlInfo(int hospitalId) {
        List<HospitalInfo> hospitalInfoList = new ArrayList<HospitalInfo>();
        try {
            // On any exception the empty list created above is returned, so a failed query looks
            // the same as no match.
            hospitalInfoList = DataSupport.where("HospitalId = ?", String.valueOf(hospitalId)).find(HospitalInfo.class);
        } catch (Exception e) {
            Logcat.e(TAG, "Failed to getHospiatlInfo!", e);
        }
        return hospitalInfoList;
    }

    /**
     * 保存医院信息，替换同一医院已保存的记录
     *
     * @return 是否保存成功
     */
    public boolean saveHospitalInfo(HospitalInfo hospitalInfo) {
        try {
            // Deleting every row with this hospital id before saving leaves the new row as the
            // only one for that hospital. A null hospitalInfo throws here, which is caught and
            // returns false.
            DataSupport.deleteAll(HospitalInfo.class, "HospitalId = ?", String.valueOf(hospitalInfo.getHospitalID()));
            return hospitalInfo.save();
        } catch (Exception e) {
            Logcat.e(TAG, "Failed to saveHospitalInfo!", e);
            return false;
        }
    }
}
