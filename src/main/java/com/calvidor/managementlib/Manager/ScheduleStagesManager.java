/*
 * Stores stage tasks per patient and month through LitePal. Listing and deleting filter by
 * patientId and currentMonth, and saving stamps the month on the bean before writing, so a row
 * saved for one month is returned and removed only with that month. Failures are logged and turned
 * into an empty list, false or a no-op instead of exceptions.
 */
package com.calvidor.managementlib.Manager;

import com.calvidor.managementlib.bean.ScheduleStages;
import com.calvidor.managementlib.log.Logcat;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class ScheduleStagesManager {

    private final String TAG = "ScheduleStagesManager";

    //从数据库中取出 阶段任务列表
        public List<ScheduleStages> getScheduleStagesList(int mpatientId,String currentMonth) {
            List<ScheduleStages> scheduleStages = new ArrayList<ScheduleStages>();

            try {
                // If the query throws, the initial empty list is returned, so callers get an empty
                // list instead of an exception.
                scheduleStages = DataSupport.where("patientId = ? and currentMonth = ?",String.valueOf(mpatientId),currentMonth).find(ScheduleStages.class);
            } catch (Exception e) {
                Logcat.e(TAG, "Failed to getScheduleStagesList!"+e.getMessage());
            }

            return scheduleStages;
        }

    /**
     * 保存并更新 阶段任务 信息
     * @param mscheduleStages  阶段任务bean
     * @return
     */
    public boolean saveAndUpdateStagesMsg(ScheduleStages mscheduleStages,String currentMonth){
        // Delegates directly to saveScheduleStage with the same arguments.
        boolean result = saveScheduleStage(mscheduleStages,currentMonth);
    return result;
    }
    /**
     * 保存 阶段任务 信息
     * @param mscheduleStages  阶段任务bean
     */
    public boolean saveScheduleStage(ScheduleStages mscheduleStages,String currentMonth) {
        boolean result = true;
        try {
            // The month is set before saving so the row matches the currentMonth filter used by
            // the list and delete methods.
            mscheduleStages.setCurrentMonth(currentMonth);
             // LitePal's save reports failure by returning false, and that value is passed
             // through.
             result = mscheduleStages.save();
            Logcat.e(TAG,"保存阶段任务保存"+result);
        } catch (Exception e) {
            Logcat.e(TAG, "Failed to saveScheduleStagesMsg!", e);
            Logcat.e(TAG,"保存阶段任务保存失败...");
            result = false;
        }
        return result;
    }

    /**
     * 根据身份id 和所属当前月份 删除所有数据
     */
            public void deleteScheduleStages_2(int mpatientId,String currentMonth){
        try {
            //根据条件删除数据
            int result = DataSupport.deleteAll(ScheduleStages.class, "patientId = ? and currentMonth = ?",String.valueOf(mpatientId),currentMonth);
            Logcat.e(TAG, "根据会员id 和所属当前月份 删除所有的数据 :"+result);

        } catch (Exception e) {
            Logcat.e(TAG, "Failed to deleteScheduleStagesMsg!"+e);
        }
            }
}
