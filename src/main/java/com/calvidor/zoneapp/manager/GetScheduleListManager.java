/*
 * Fetches a patient's service plan for a given date and replaces the locally stored data for that
 * date's month with the server's copy. OnGetScheduleMsg derives a year-month key from DTime,
 * requests the plan, and then handles three arrays: schedule stages, item attachments and task
 * items. For each array it first deletes the patient's rows for that month and then saves the new
 * entries, so an absent or empty array just clears the month. parseData turns stage objects into
 * beans with normalised times and year-month strings. The callback gets the server's Tips on
 * success or an error message on failure.
 */
package com.calvidor.zoneapp.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.szxys.common.log.Logcat;
import com.calvidor.hxsdklib.applib.utils.ImpWebServiceCallBack;
import com.calvidor.managementlib.Manager.ItemAttachmentManager;
import com.calvidor.managementlib.Manager.ScheduleStagesManager;
import com.calvidor.managementlib.Manager.TaskItemsManager;
import com.calvidor.managementlib.Manager.TokenRequest;
import com.calvidor.managementlib.bean.ItemAttachmentList;
import com.calvidor.managementlib.bean.ScheduleStages;
import com.calvidor.managementlib.bean.TaskItems;
import com.calvidor.managementlib.net.http.HttpRequestImpl;
import com.calvidor.managementlib.net.okhttp.callback.StringCallback;
import com.calvidor.managementlib.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class GetScheduleListManager extends TokenRequest {

    private final String TAG = "GetScheduleListManager";
    private Context mContext;
    private ScheduleStagesManager scheduleStagesManager = null;
    private ItemAttachmentManager attachmentManager = null;
    private TaskItemsManager taskItemsManager = null;

    public GetScheduleListManager(Context context) {
        this.mContext = context;
        scheduleStagesManager = new ScheduleStagesManager();
        attachmentManager = new ItemAttachmentManager();
        taskItemsManager = new TaskItemsManager();
    }

    /**
     * The result comes back only through callBack. The local tables for all three data sets are
     * rewritten before success is reported, so a caller may read them in its callback.
     */
    public void OnGetScheduleMsg(String strWebAddress, final int PatientId, String DTime, final ImpWebServiceCallBack callBack) {

        Logcat.i(TAG, "获取服务计划通信的webapi地址：" + strWebAddress);
        // An empty or null DTime fails at once with no request.
        if (TextUtils.isEmpty(DTime)) {//传过来的月份为空值
            callBack.callBack(false, null);
        } else {
            //截取传入日期的年月部分
            final String currentMonth=DTime.substring(0,DTime.lastIndexOf("-"));
            // The month key, cut at the last '-' so yyyy-MM-dd becomes yyyy-MM, scopes every
            // delete and save below. DTime itself is still sent whole.
            HttpRequestImpl.getImpl(mContext).queryServiceItem(strWebAddress, PatientId, DTime, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // Transport errors leave the stored data untouched and report failure with no
                    // message.
                    Logcat.i(TAG, "onFailure获取服务计划阶段及任务项失败：");
                    e.printStackTrace();
                    callBack.callBack(false, null);
                }

                @Override
                public void onResponse(String response, int id) {
                    // A null body neither changes the stored data nor calls back.
                    if (response != null) {
                        Logcat.e(TAG, "获取服务计划阶段及任务项成功：" + response);
                        JSONObject json;
                        try {
                            // A body that is not JSON fails the call before any stored data is
                            // deleted.
                            json = JSONObject.parseObject(response);
                        } catch (Exception e) {
                            Logcat.i(TAG, "获取服务计划阶段及任务项解析失败：");
                            e.printStackTrace();
                            callBack.callBack(false, null);
                            return;
                        }
                        // An absent ErrorCode reads as 0 here and is handled as success.
                        int ErrorCode = json.getIntValue("ErrorCode");
                        if (ErrorCode == 0) {
                            JSONObject ReturnMsg = json.getJSONObject("ReturnData");
                            // A success code without ReturnData is reported as failure, using the
                            // top-level ErrorMsg.
                            if (ReturnMsg != null) {
                                String Tips = ReturnMsg.getString("Tips");
                                //接收服务阶段的数据
                                JSONArray jsonArray = ReturnMsg.getJSONArray("ScheduleStages");
                                // An empty or absent stage array still clears the month, so the
                                // local data matches a server that has no stages.
                                if (jsonArray == null || jsonArray.isEmpty()) {
                                    scheduleStagesManager.deleteScheduleStages_2(PatientId,currentMonth);
                                } else {
                                    // parseData always returns a list, so the size test is what
                                    // decides whether to replace the rows.
                                    List<ScheduleStages> ScheduleStagesList = parseData(jsonArray);
                                    int scheduleSize = ScheduleStagesList.size();
                                    if (ScheduleStagesList != null && scheduleSize > 0) {
                                        //更新前先删除当前用户的当前月份的所有数据
                                        scheduleStagesManager.deleteScheduleStages_2(PatientId,currentMonth);
                                        for (int i = 0; i < scheduleSize; i++) {
                                            ScheduleStages mscheduleStages = ScheduleStagesList.get(i);
                                            // Each stage is saved under the request's month key,
                                            // not under its own start or end month.
                                            scheduleStagesManager.saveAndUpdateStagesMsg(mscheduleStages,currentMonth);
                                        }
                                    }
                                }
                                //接收服务项的这边数据
                                JSONArray ItemAttachmentArray = ReturnMsg.getJSONArray("ItemAttachmentList");
                                // The attachments follow the same rule: clear the month, then save
                                // whatever the server sent.
                                if (ItemAttachmentArray == null || ItemAttachmentArray.isEmpty()) {
                                    attachmentManager.deleteItemAttachment(PatientId, currentMonth);
                                } else {
                                    Log.i(TAG, "是否点赞任务项-->" + ItemAttachmentArray.toJSONString());
                                    //更新前先删除指定月份患者的所有任务项数据
                                    attachmentManager.deleteItemAttachment(PatientId, currentMonth);
                                    // fastjson maps each object's keys onto ItemAttachmentList
                                    // bean properties.
                                    List<ItemAttachmentList> attachmentList = JSON.parseArray(ItemAttachmentArray.toJSONString(), ItemAttachmentList.class);
                                    int attachSize = attachmentList.size();
                                    for (int i = 0; i < attachSize; i++) {
                                        ItemAttachmentList attach = attachmentList.get(i);
                                        // PatientId is overwritten with the requested id so the
                                        // saved rows match the key used by the delete above.
                                        attach.setPatientId(PatientId);
                                        attachmentManager.saveItemAttachment(attach, currentMonth);
                                    }
                                }

                                //添加任务种类是否已完成的数据，TaskItems
                                JSONArray taskItemsArray = ReturnMsg.getJSONArray("TaskItems");
                                // The task items follow the same clear-then-save rule, but each is
                                // saved as parsed, without setting PatientId.
                                if (taskItemsArray == null || taskItemsArray.isEmpty()) {
                                    taskItemsManager.deleteTaskItems(PatientId, currentMonth);
                                } else {
                                    //更新前先删除指定月份患者的所有任务项数据
                                    taskItemsManager.deleteTaskItems(PatientId,currentMonth);
                                    List<TaskItems> taskItemsList = JSONArray.parseArray(taskItemsArray.toJSONString(), TaskItems.class);
                                    int taskSize = taskItemsList.size();
                                    for (int i = 0; i < taskSize; i++) {
                                        TaskItems items = taskItemsList.get(i);
                                        taskItemsManager.saveTaskItemsList(items,currentMonth);
                                    }
                                }
                                // Tips may be null when the server omits it; success is still
                                // reported.
                                callBack.callBack(true, Tips);
                            } else {
                                // This branch and the one below read "ErrorMsg", not the "Message"
                                // key used by DemoAccountManager.
                                String ErrorMsg = json.getString("ErrorMsg");
                                callBack.callBack(false, ErrorMsg);
                            }
                        } else {
                            String ErrorMsg = json.getString("ErrorMsg");
                            callBack.callBack(false, ErrorMsg);
                        }
                    }
                }
            });
        }
    }

    /**
     * A year-month pattern used for the stage month strings; it is static, so all instances share
     * it.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");

    /**
     * Builds one ScheduleStages bean per array element. Start and end times go through
     * Util.parseJsonStrDate and then Util.formatDate, and are also reduced to yyyy-MM strings.
     */
    private List<ScheduleStages> parseData(JSONArray jsonArray) {
        List<ScheduleStages> ScheduleStagesList = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            //阶段表
            ScheduleStages scheduleStages = new ScheduleStages();
            JSONObject itemObject = jsonArray.getJSONObject(i);
            int StageId = itemObject.getIntValue("StageId");
            scheduleStages.setStageId(StageId);
            // The stage's PatientId comes from the JSON, not from the request.
            int PatientId = itemObject.getIntValue("PatientId");
            scheduleStages.setPatientId(PatientId);
            String StageName = itemObject.getString("StageName");
            scheduleStages.setStageName(StageName);
            String StartTime = itemObject.getString("StartTime");
            Date startDate = Util.parseJsonStrDate(StartTime);
            Log.i(TAG, "阶段的开始时间:" + Util.formatDate(startDate));
            scheduleStages.setStartTime(Util.formatDate(startDate));
            String EndTime = itemObject.getString("EndTime");
            Date endDate = Util.parseJsonStrDate(EndTime);
            Log.i(TAG, "阶段的结束时间:" + Util.formatDate(endDate));
            scheduleStages.setEndTime(Util.formatDate(endDate));
            String Objective = itemObject.getString("Objective");
            scheduleStages.setObjective(Objective);
            String Tips = itemObject.getString("Tips");
            scheduleStages.setTips(Tips);
            // A stage running from month 03 to month 05 of a year gets str_startDate ending "-03"
            // and str_endDate ending "-05".
            String str_startDate = dateFormat.format(startDate);
            scheduleStages.setStr_startDate(str_startDate);
            String str_endDate = dateFormat.format(endDate);
            scheduleStages.setStr_endDate(str_endDate);
            ScheduleStagesList.add(scheduleStages);
        }
        return ScheduleStagesList;
    }
}
