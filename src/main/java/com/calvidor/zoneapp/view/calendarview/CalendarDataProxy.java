/*
 * Builds one DayUnitModel for each day of a month, marking each day's background status and
 * picture status from the person's task and stage data loaded through the management-library
 * managers. Each month method first clears the shared day maps. It then fills them with yyyy-MM-dd
 * day keys from the loaded data and walks days 1 to the month length, checking each day key
 * against the maps in a fixed order. getNewDayUnitModelInfos works from task items, and
 * getDayUnitModelInfo works from schedule stages and the task items in their JSON. The parse
 * helpers turn a start and end time into the list of day keys between them.
 */
package com.calvidor.zoneapp.view.calendarview;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.calvidor.managementlib.Manager.ItemAttachmentManager;
import com.calvidor.managementlib.Manager.ScheduleStagesManager;
import com.calvidor.managementlib.Manager.TaskItemsManager;
import com.calvidor.managementlib.bean.ScheduleStages;
import com.calvidor.managementlib.bean.TaskItems;
import com.calvidor.managementlib.utils.Util;
import com.calvidor.zoneapp.bean.emun.TaskFrequencyEmun;
import com.calvidor.zoneapp.calendar.DateStyle;
import com.calvidor.zoneapp.utils.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 完善任务提醒数据结构 （点赞、上传、表格）
 */
public class CalendarDataProxy {
    /**
     * Shared day-key format: every map key here is text in this pattern, so lookups in the day
     * loops only match strings formatted the same way.
     */
    private static final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static final String TAG = "CalendarDataProxy";

    private Context mContext;

    /**
     * 人物阶段管理
     */
    private ScheduleStagesManager scheduleStagesManager = null;

    /**
     * 公共类的相关方法
     */
    private ItemAttachmentManager attachmentManager = null;

    /**
     * 每天任务的入口管理类
     */
    private TaskItemsManager taskItemsManager = null;

    /**
     * Liked days for the requested month, keyed by day string; each month method replaces it with
     * the manager's result rather than clearing it.
     */
    private Map<String, String> ItemAttachmentMap = new HashMap<String, String>();

    /**
     * 没有点赞且任务只有一天的阶段，点赞后就不需要表格
     */
    Map<Integer, Integer> ItemAttachmentMapByOne = new HashMap<>();

    /**
     * 存储重叠天数
     */
    private Map<String, String> OverlappingMap;

    /**
     * 没有点赞的开始日期
     */
    private Map<String, String> StartTimeMap;

    /**
     * 没有点赞的结束日期
     */
    private Map<String, String> EndTimeMap;

    /**
     * 阶段的只有一天的where dayBegin = dayEnd
     */
    private Map<String, String> EquelTimeMap = null;

    /**
     * 完成日期
     */
    private Map<String, String> doneDate = null;

    /**
     * 以过去时
     */
    private Map<String, String> parstDate = null;


    public CalendarDataProxy(Context context) {
        mContext = context;
        scheduleStagesManager = new ScheduleStagesManager();
        attachmentManager = new ItemAttachmentManager();
        taskItemsManager = new TaskItemsManager();
        // Both month methods fill these maps, which stay on the instance; each month method
        // clears them first, so days from earlier calls are not kept.
        OverlappingMap = new HashMap<>();
        StartTimeMap = new HashMap<>();
        EndTimeMap = new HashMap<>();
        EquelTimeMap = new HashMap<>();
        parstDate = new HashMap<>();
        doneDate = new HashMap<>();

    }
    /**
     * 获取每个月的数据
     * @param userID
     * @param year
     * @param month
     * @return
     */
    public List<DayUnitModel> getNewDayUnitModelInfos(int userID, int year, int month){

        //获取当前总天数
        int monthDays = CalendarUtils.getMonthDays(year, month);
        clearDayMaps();
        // Builds the month prefix with a two-digit month, so it lines up with mFormat day keys:
        // month 3 gives the year plus "-03", and month 11 gives "-11".
        String Month = String.valueOf(year) +"-";
        if (month > 0 && month < 10) {
            Month += "0" + String.valueOf(month);
        } else {
            Month += String.valueOf(month);
        }

        List<DayUnitModel> dayUnitModelList = new ArrayList<DayUnitModel>();

        //获取点赞的图片
        ItemAttachmentMap = attachmentManager.getItemAttachmentMap(userID, Month);

        List<TaskItems> taskItemsList = taskItemsManager.getTaskItemsListByPersionId(userID, Month);

        for (TaskItems taskItems: taskItemsList){
            String strStartTime = parseDateFormatFromWeb(taskItems.getStartTime());
            String strEndTime = parseDateFormatFromWeb(taskItems.getEndTime());

            // An item whose start and end fall on the same day marks that day as single-day. When
            // both times are empty, both sides are null and TextUtils.equals treats them as equal.
            if (TextUtils.equals(strStartTime, strEndTime)){
                EquelTimeMap.put(strStartTime, strStartTime);
            }

            // Marks as done every day the item spans, or, for a single-day item, every day spanned
            // by another item that contains it.
            List<String> strData = parseCalendarData(taskItems, taskItemsList);
            if (strData !=null){
                try {
                    for (String str : strData) {
                        doneDate.put(str, str);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        // Day 7 becomes the prefix plus "-07". One model is added for every day, so the list
        // always has monthDays entries, but setDay is only called on days that some map marks.
        for (int i=1;i<=monthDays;i++){

            String of = Month;

            if (i > 0 && i < 10) {
                of = of + "-0" + i;
            } else {
                of = of + "-" + String.valueOf(i);
            }

            DayUnitModel bean = new DayUnitModel();
            //颜色绘制过去阶段时间
            if (parstDate.containsKey(of)) {
                bean.setDay(i);
                bean.setBKStatus(2);
            } else if (doneDate.containsKey(of)) {
                bean.setDay(i);
                bean.setBKStatus(3);
            }

            // A liked day (picture status 1) outranks a single-day mark (status 2).
            if (ItemAttachmentMap.containsKey(of)) {
                Log.i(TAG, "点赞的日期：" + of);
                bean.setDay(i);
                bean.setPictureStatus(1);
            }
            else if (EquelTimeMap.containsKey(of)) {
                bean.setDay(i);
                bean.setPictureStatus(2);
            }

            dayUnitModelList.add(bean);
        }
        return dayUnitModelList;
    }

    public List<DayUnitModel> getDayUnitModelInfo(int userID, int year, int month) {
        int monthDays = CalendarUtils.getMonthDays(year,month);
        clearDayMaps();
        String Month = String.valueOf(year) +"-";
        if (month > 0 && month < 10) {
            Month += "0" + String.valueOf(month);
        } else {
            Month += String.valueOf(month);
        }

        List<DayUnitModel> dayUnitModelList = new ArrayList<DayUnitModel>();

        //获取点赞的图片
        ItemAttachmentMap = attachmentManager.getItemAttachmentMap(userID, Month);
        //获取开始阶段的数据，判断是否重叠 和 点赞
        // 1.  任务只有一条 默认有重叠的条件，但是这条任务点赞了，那么重叠的天数是不存在的，也就是说面板上面是找不到重叠天数的点赞


        //获取只有一天的任务
        ItemAttachmentMapByOne =  attachmentManager.getItemAttachmentByOne(userID, TaskFrequencyEmun.TASK_ONE.getTaskFrequency(), Month);

        List<ScheduleStages> scheduleStages = scheduleStagesManager.getScheduleStagesList(userID, Month);

        for (int i=0; i<scheduleStages.size(); i++){

            ScheduleStages stages = scheduleStages.get(i);
            //当前阶段的时间点
            List<String> strData = parseCalendarData(stages);
            //过去时间
            String endTime = stages.getEndTime();
            // The stage's end day is normalised through mFormat and compared with today's date. A
            // negative compare_date2 result sends all the stage's days to parstDate, and any other
            // result sends them to doneDate. An unparsable end time skips both maps, so that stage
            // colours no days.
            try {
                Date time = mFormat.parse(endTime);
                String myTime = mFormat.format(time);
                String currentTime = com.calvidor.zoneapp.calendar.CalendarUtils.getCurrentDate(DateStyle.YYYY_MM_DD.getValue());
                if(DateUtil.compare_date2(myTime, currentTime) < 0) {
                    for (String parsrstr : strData) {
                        parstDate.put(parsrstr, parsrstr);
                    }
                }else{
                    for (String donestr : strData) {
                        doneDate.put(donestr, donestr);
                    }
                }
            }catch (ParseException e) {
                e.printStackTrace();
            }
            String taskItemsList  = stages.getTaskItemsList();

            // The stage carries its task items as a JSON array string parsed with fastjson; an
            // empty string skips the item pass for this stage.
            if (!TextUtils.isEmpty(taskItemsList)){

                List<TaskItems> taskItems = JSONArray.parseArray(taskItemsList, TaskItems.class);

                if (taskItems != null && taskItems.size()>0){
                    for (TaskItems items1: taskItems){
                        //收集每个阶段的开始时间
                        Date StartTime= Util.parseJsonStrDate(items1.getStartTime());
                        String executeStartTime = mFormat.format(StartTime);

                        //收集每个阶段的结束时间
                        Date EndTime = Util.parseJsonStrDate(items1.getEndTime());
                        String strEndTime = mFormat.format(EndTime);

                        //设置开始的阶段时间,且只有一次的，点赞后就不计算起始天数
                        if (!ItemAttachmentMapByOne.containsKey(items1.getTaskItemId())){
                            StartTimeMap.put(executeStartTime, executeStartTime);
                            EndTimeMap.put(strEndTime, strEndTime);
                        }
                        //判断是否在同一个阶段中相同的时间
                        if (TextUtils.equals(executeStartTime, strEndTime)){
                            //设置开始的阶段时间
                            EquelTimeMap.put(executeStartTime,executeStartTime);
                        }
                        // Compares each item with every other item of the same stage. Touching
                        // ends are detected on the raw time strings, so only identical timestamps
                        // count, while the mark goes on the formatted day key. Neither item may be
                        // in ItemAttachmentMapByOne.
                        for (TaskItems items2: taskItems){
                            if (items1.getTaskItemId() != items2.getTaskItemId()){
                               if (TextUtils.equals(items1.getStartTime(), items2.getEndTime())){
                                   //设置开始的阶段时间
                                   if (!ItemAttachmentMapByOne.containsKey(items1.getTaskItemId())
                                           && !ItemAttachmentMapByOne.containsKey(items2.getTaskItemId())){
                                       OverlappingMap.put(executeStartTime, executeStartTime);
                                   }

                               }

                               if(TextUtils.equals(items1.getEndTime(), items2.getStartTime())){
                                   if (!ItemAttachmentMapByOne.containsKey(items1.getTaskItemId())
                                           && !ItemAttachmentMapByOne.containsKey(items2.getTaskItemId())){
                                       OverlappingMap.put(strEndTime, strEndTime);
                                   }
                               }

                            }
                        }
                    }
                }
            }
        }

        for (int i=1;i<=monthDays;i++){

            String of = Month;

            if (i > 0 && i < 10) {
                of = of + "-" + "0" + i;
            } else {
                of = of + "-" + String.valueOf(i);
            }

            DayUnitModel bean = new DayUnitModel();
            //颜色绘制过去阶段时间
            if (parstDate.containsKey(of)) {
                bean.setDay(i);
                bean.setBKStatus(2);
            } else if (doneDate.containsKey(of)) {
                bean.setDay(i);
                bean.setBKStatus(3);
            }

            // Picture status priority runs liked 1, single-day 2, overlap 3, start 2, end 4, and
            // the first matching map decides. So a day that is both some item's start and
            // another's end shows as a start.
            if (ItemAttachmentMap.containsKey(of)) {
                Log.i(TAG, "点赞的日期：" + of);
                bean.setDay(i);
                bean.setPictureStatus(1);
            } else if (EquelTimeMap.containsKey(of)) {
                bean.setDay(i);
                bean.setPictureStatus(2);
            }else if(OverlappingMap.containsKey(of)){
                bean.setDay(i);
                bean.setPictureStatus(3);
            }
            else if(StartTimeMap.containsKey(of)){
                bean.setDay(i);
                bean.setPictureStatus(2);
            }
            else if (EndTimeMap.containsKey(of)){
                bean.setDay(i);
                bean.setPictureStatus(4);
            }
            dayUnitModelList.add(bean);
        }
        return dayUnitModelList;
    }


    /**
     * 经过阶段的日期切割
     * @param stages  阶段的返回bean类型
     *
     * @return
     */
    public List<String> parseCalendarData(ScheduleStages stages){
        // Stage times are parsed with mFormat, so they must already be in yyyy-MM-dd form. If
        // parsing or splitting fails, the days gathered so far are returned, usually none.
        List<String> strData = new ArrayList<>();
        // 开始时间
        String startTime = stages.getStartTime();
        // 结束时间
        String endTime = stages.getEndTime();
        try {
            Date beginTime = mFormat.parse(startTime);
            Date finishTime = mFormat.parse(endTime);

            List<Date> lists = com.calvidor.zoneapp.calendar.CalendarUtils.dateSplit(beginTime,finishTime);

            if (!lists.isEmpty()){
                for (Date date: lists) {
                    strData.add(mFormat.format(date));
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return strData;
    }

    /**
     * 经过阶段的日期切割
     *
     * @return
     */
    public List<String> parseCalendarData(TaskItems taskItems, List<TaskItems> taskItemsList){


        // A multi-day item returns its own span of days. A single-day item instead returns the
        // span of another item whose days contain it, skipping any item with the same id or the
        // same start and end day. When several items contain it, the last one in list order wins;
        // when none does, the list is empty.
        List<String> strData = new ArrayList<>();
        String strStartTime = parseDateFormatFromWeb(taskItems.getStartTime());
        String strEndTime = parseDateFormatFromWeb(taskItems.getEndTime());
        if (TextUtils.equals(strStartTime, strEndTime)){
            for (TaskItems subItems : taskItemsList) {
                String strSubStartTime = parseDateFormatFromWeb(subItems.getStartTime());
                String strSubEndTime = parseDateFormatFromWeb(subItems.getEndTime());
                if (taskItems.getTaskItemId() != subItems.getTaskItemId()) {
                    if (!TextUtils.equals(strStartTime, strSubStartTime) || !TextUtils.equals(strEndTime, strSubEndTime)) {
                        boolean isContain = DateUtil.ContainInDate(strEndTime, strSubStartTime, strSubEndTime);
                        if (isContain){
                            strData = parseBetweenDate(subItems.getStartTime(), subItems.getEndTime());
                        }
                    }
                }
            }
        }else {
            strData = parseBetweenDate(taskItems.getStartTime(), taskItems.getEndTime());
        }

        return strData;
    }

    /**
     * Clears every per-month map except ItemAttachmentMap and ItemAttachmentMapByOne, which are
     * replaced by manager results where they are used.
     */
    private void clearDayMaps() {
        OverlappingMap.clear();
        StartTimeMap.clear();
        EndTimeMap.clear();
        EquelTimeMap.clear();
        parstDate.clear();
        doneDate.clear();
    }

    private String parseDateFormatFromWeb(String strDateTime) {
        // Turns a JSON-style time into a day key via Util.parseJsonStrDate; empty or null input
        // gives null rather than a key.
        return TextUtils.isEmpty(strDateTime) ? null : mFormat.format(Util.parseJsonStrDate(strDateTime));
    }


    /**
     * Same splitting as the stage version, but for JSON-style times: dateSplit lists each day
     * between the two times, and each day is formatted as a key.
     */
    private List<String> parseBetweenDate(String startTime, String endTime) {
        List<String> strData = new ArrayList<>();
        try {
            Date beginTime = Util.parseJsonStrDate(startTime);
            Date finishTime = Util.parseJsonStrDate(endTime);

            List<Date> lists = com.calvidor.zoneapp.calendar.CalendarUtils.dateSplit(beginTime, finishTime);

            if (!lists.isEmpty()) {
                for (Date date : lists) {
                    strData.add(mFormat.format(date));
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "parseBetweenDate failed", e);
        }

        // Any failure in the try block leaves whatever dates were collected before it, possibly
        // none, and the error is logged.
        return strData;
    }
}
