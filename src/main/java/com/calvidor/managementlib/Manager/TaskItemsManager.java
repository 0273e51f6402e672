/*
 * Stores task items per patient and month through LitePal. Listing and deleting use the same
 * patientId and currentMonth filter, and each item is stamped with the month when saved. Every
 * failure is logged and swallowed.
 */
package com.calvidor.managementlib.Manager;

import com.calvidor.managementlib.bean.TaskItems;
import com.calvidor.managementlib.log.Logcat;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class TaskItemsManager {
    private final String TAG = TaskItemsManager.class.getSimpleName();
    //从数据库中取出任务列表
    public List<TaskItems> getTaskItemsListByPersionId(int mpatientId,String currentMonth) {
        // This empty list is what comes back if the query throws.
        List<TaskItems> TaskItemsList = new ArrayList<TaskItems>();

        try {
            TaskItemsList = DataSupport.where("patientId = ? and currentMonth =?", String.valueOf(mpatientId),currentMonth).find(TaskItems.class);
        } catch (Exception ex) {
            Logcat.e(TAG, "Failed to getTaskItemsListByPersionId!", ex);
        }
        return TaskItemsList;
    }
    //保存任务
    public void saveTaskItemsList(TaskItems taskItems,String currentMonth) {
        try {
            // Setting the month before saving ties the row to the filter used by the list and
            // delete methods.
            taskItems.setCurrentMonth(currentMonth);
            taskItems.save();
        } catch (Exception ex) {
            Logcat.e(TAG, "Failed to saveTaskItemsList!", ex);
            Logcat.e(TAG,"保存任务保存失败...");
        }
    }
    public void deleteTaskItems(int mpatientId,String currentMonth) {
        try {

            // Removes every item of that patient for the month; the number of removed rows is
            // discarded.
            DataSupport.deleteAll(TaskItems.class, "patientId = ? and currentMonth = ?",String.valueOf(mpatientId),currentMonth);

        } catch (Exception e) {
            Logcat.e(TAG, "Failed to deleteTaskItems!", e);
        }
    }

}
