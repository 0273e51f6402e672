/*
 * Shows a month calendar with the service-plan tasks and a stage tip for the selected day. Each
 * day selection or month change arrives as a broadcast: it updates the date header, clears the
 * list and queues a local-database reload on a single background thread. Resuming the activity, or
 * changing month while online, posts a message that asks the web service for that day's plan; on
 * success the handler keeps the returned tip and reloads from the database. The background reload
 * filters tasks and schedule stages by whether their time range covers the day, then sends the
 * chosen tip back through the handler. The handler applies it and gives the adapter a snapshot of
 * the shared task list. The selected date lives in the static strSelectData, which the reload
 * paths, the web request and item clicks all read.
 */
package com.calvidor.zoneapp.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvidor.hxsdklib.applib.utils.ImpWebServiceCallBack;
import com.calvidor.hxsdklib.chatuidemo.utils.LogTimeHelper;
import com.calvidor.hxsdklib.chatuidemo.widget.TitleBar;
import com.calvidor.hxsdklib.ui.activity.BaseActivity;
import com.calvidor.managementlib.Manager.ItemAttachmentManager;
import com.calvidor.managementlib.Manager.ScheduleStagesManager;
import com.calvidor.managementlib.Manager.TaskItemsManager;
import com.calvidor.managementlib.bean.HospitalInfo;
import com.calvidor.managementlib.bean.ItemAttachmentList;
import com.calvidor.managementlib.bean.ScheduleStages;
import com.calvidor.managementlib.bean.TaskItems;
import com.calvidor.managementlib.config.UrlConstant;
import com.calvidor.managementlib.utils.PreferenceUtils;
import com.calvidor.managementlib.utils.UrlUtil;
import com.calvidor.managementlib.utils.Util;
import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.adapter.TaskAdapter;
import com.calvidor.zoneapp.calendar.CalendarUtils;
import com.calvidor.zoneapp.calendar.DateStyle;
import com.calvidor.zoneapp.manager.GetScheduleListManager;
import com.calvidor.zoneapp.utils.DateUtil;
import com.calvidor.zoneapp.utils.NetUtil;
import com.calvidor.zoneapp.utils.SettingDefaultDay;
import com.calvidor.zoneapp.utils.StringUtil;
import com.calvidor.zoneapp.utils.Tools;
import com.calvidor.zoneapp.view.MyListView;
import com.calvidor.zoneapp.view.StickyLayout;
import com.calvidor.zoneapp.view.calendarview.CalendarBroadcastDataModel;
import com.calvidor.zoneapp.view.calendarview.CalendarDataProxy;
import com.calvidor.zoneapp.view.calendarview.CalendarView;
import com.calvidor.zoneapp.view.calendarview.DayUnitModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 服务计划界面
 */
public class ServicePlanActivity extends BaseActivity {
    /**
     * Static, so it is shared by every instance; it is set to today in setContentView and to the
     * tapped day in invalidateCalendarHeaderAndTask, and reset to null in clear and onDestroy.
     */
    public static String strSelectData = null;      //选择的时间（用于任务跳转H5）
    /**
     * Read once from the "PatientID" preference, 0 when absent, and used as the key for every
     * database query and the web request.
     */
    private static int mUserID = 0;                 //用户id
    /**
     * A single worker runs local reloads one at a time in submission order, so a later date's
     * reload cannot overtake an earlier one; after onDestroy shuts it down, refreLocalityData
     * drops new requests.
     */
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    /**
     * Pattern for schedule stage start and end times; it is only used inside refreshUiAdapter,
     * which runs on the executor thread.
     */
    private final SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

    //view
    private CalendarView mCalendarView;
    private TitleBar mTitleBar = null;
    private StickyLayout mStickyLayout;
    private MyListView mTaskListView;
    private TextView tv_plan_year;
    private TextView tv_plandate;
    private TextView tv_plan_date_details;
    private TextView et_plan_date_details_msg;
    private ImageView iv_prompticon;

    //handler标识
    private final int NOTIFICATIONREFRESHUI = 1001; // 服务计划刷新本地数据
    /**
     * Triggers a web fetch for strSelectData; posted with a delay from onResume and on month
     * change.
     */
    private final int REFRESHUICODE = 1002;         // 服务计划刷新数据库和UI的消息code
    /**
     * Carries the chosen tip string from the background reload to the main thread.
     */
    private final int REFRESHUI_TIPS_CODE = 1003;   // tips 提示

    /**
     * Written by the executor thread in refreshUiAdapter and cleared on the main thread in
     * clearTaskData, hence a synchronized Vector; the adapter is built on this same object.
     */
    private Vector<TaskItems> mDatas = new Vector<>();
    /**
     * Rebuilt on each reload with only the stages whose range covers the selected day.
     */
    private List<ScheduleStages> mScheduleStagesList = new ArrayList<>();

    //数据库操作类
    private TaskAdapter mTaskAdapter;
    private ScheduleStagesManager mScheduleStagesManager = null;
    private TaskItemsManager mTaskItemsManager = null;
    private ItemAttachmentManager mItemAttachmentManager = null;
    private GetScheduleListManager getschedule = null;
    private CalendarDataProxy mCalendarDataProxy = null;
    private SettingDefaultDay mDefaultDay = null;

    /**
     * Last tip returned by the web service; refreshUiAdapter falls back to it when the month has
     * no stored stages.
     */
    private String mScheduleTip = null;
    private CalendarReceiver mReceiver;

    @Override
    protected void setContentView() {
        mScheduleStagesManager = new ScheduleStagesManager();
        mTaskItemsManager = new TaskItemsManager();
        mItemAttachmentManager = new ItemAttachmentManager();
        getschedule = new GetScheduleListManager(mContext);
        mDefaultDay = new SettingDefaultDay(mContext);
        // The selected date starts as today so the first resume fetches today's plan.
        strSelectData = CalendarUtils.getCurrentDate(DateStyle.YYYY_MM_DD.getValue());
        mUserID = checkUserId();
        mCalendarDataProxy = new CalendarDataProxy(mContext);

        setContentView(R.layout.activity_serviceplans);
    }

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void initViews() {
        // 清除默认时间（用于任务跳转H5）
        mDefaultDay.clearDefaultDay();
        initTitleBar();
        tv_plan_year = (TextView) findViewById(R.id.tv_plan_year);
        tv_plandate = (TextView) findViewById(R.id.tv_plandate);
        tv_plan_date_details = (TextView) findViewById(R.id.tv_plan_date_details);
        et_plan_date_details_msg = (TextView) findViewById(R.id.et_plan_date_details_msg);
        iv_prompticon = (ImageView) findViewById(R.id.iv_prompticon);
        mTaskListView = (MyListView) findViewById(R.id.sticky_content);
        mTaskAdapter = new TaskAdapter(mContext, mDatas, R.layout.taskitem);
        mTaskListView.setAdapter(mTaskAdapter);

        // Builds the calendar and starts today's local reload, then wires the sticky header to the
        // list.
        initrefreshDate();
        skicky();
    }

    private void skicky() {
        //列表滚动到顶部时交出触摸事件
        mStickyLayout = (StickyLayout) findViewById(R.id.sticky_layout);
        mStickyLayout.setOnGiveUpTouchEventListener(new StickyLayout.OnGiveUpTouchEventListener() {

            @Override
            public boolean giveUpTouchEvent(MotionEvent event) {
                // The list gives up the touch only when it is scrolled to its very top: the first
                // row is at position 0 and its top edge is not above the list; with no rows,
                // getChildAt returns null and the touch is kept.
                if (mTaskListView.getFirstVisiblePosition() == 0) {
                    View view = mTaskListView.getChildAt(0);
                    if (view != null && view.getTop() >= 0) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    //初始化日历控件和当天数据
    private void initrefreshDate() {
        LinearLayout calendarLayout = (LinearLayout) findViewById(R.id.sticky_header);
        // The calendar is full window width and 250 dp tall, converted to pixels with mDensity.
        mCalendarView = new CalendarView(mContext, mWindowWidth, (int) (250 * mDensity));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mWindowWidth, (int) (250 * mDensity));
        calendarLayout.addView(mCalendarView, lp);

        String currentDate = CalendarUtils.getCurrentDate(DateStyle.YYYY_MM_DD.getValue());
        // The date string is split on "-" into year, month and day, so it must have exactly that
        // three-part form or parseInt fails.
        String[] strings = currentDate.split("-");
        int year = Integer.parseInt(strings[0]);
        int month = Integer.parseInt(strings[1]);
        int date = Integer.parseInt(strings[2]);

        refresh(year, month, date);
        // Header text is set right away, while the task list for today is loaded on the executor.
        refreLocalityData(currentDate);
    }

    private void refresh(int year, int month, int day) {
        // Not zero-padded: month 3 and day 7 give "year-3-7", which is passed to getWeek as is.
        String strDate = year + "-" + month + "-" + day;
        String Week = CalendarUtils.getWeek(strDate);

        tv_plan_year.setText(year + getResources().getString(R.string.year));
        tv_plan_date_details.setText(Week);
        // Months 1 to 9 get a leading zero ("3" becomes "03"); 10 to 12 are shown unchanged.
        if (month > 0 && month < 10) {
            tv_plandate.setText("0" + month);
        } else {
            tv_plandate.setText("" + month);
        }
    }

    /**
     * onResume从后台刷新
     */
    @Override
    protected void onResume() {
        // Every resume, including returning from the H5 page, schedules a web refresh of the
        // selected day after 100 ms.
        mHandler.sendEmptyMessageDelayed(REFRESHUICODE, 100);
        super.onResume();
    }


    @Override
    protected void initEvent() {
        registerBroadcast();
        mTaskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HospitalInfo hospitalInfo = Tools.getHospitalInfoInfo(mContext);
                // Without stored hospital info the click does nothing.
                if (hospitalInfo != null) {
                    String mobileSiteUrl = UrlConstant.urlMap.get(UrlConstant.ChronicDiseaseH5);
                    TaskItems taskBean = (TaskItems) parent.getAdapter().getItem(position);
                    // The task's own URL is appended to the H5 base, followed by the list flag and
                    // the selected day as dTime.
                    String Url = mobileSiteUrl + taskBean.getUrl() + "&op=l&dTime=" + strSelectData;
                    Log.i(TAG, Url);

                    // Remembers the selected day before leaving for the H5 page; selecting a new
                    // day or destroying this screen clears it again.
                    mDefaultDay.setSelectDayConfig(strSelectData);
                    Intent intent = new Intent(mContext, H5Activity.class);
                    Url = UrlUtil.addFromappToUrl(Url);
                    intent.putExtra("url", Url);
                    intent.putExtra("isServicePlan", true);
                    intent.putExtra("dTime", strSelectData);
                    intent.putExtra("TaskItemId", taskBean.getTaskItemId());
                    intent.putExtra("tabBg", 2);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 从本地数据库更新数据
     */
    private void InitfreshFromDBDate(String currentDate) {
        if (!TextUtils.isEmpty(currentDate)) {
            // Cuts at the last "-", so "yyyy-MM-dd" becomes "yyyy-MM"; tasks and attachments are
            // queried per month.
            String currentMonth = currentDate.substring(0, currentDate.lastIndexOf("-"));
            List<TaskItems> taskItemsList = mTaskItemsManager.getTaskItemsListByPersionId(mUserID, currentMonth);
            // Runs on the executor thread; the UI update is deferred to the handler message sent
            // at the end of refreshUiAdapter.
            refreshUiAdapter(currentDate, currentMonth, taskItemsList);
        }
    }

    /**
     * 清除任务信息
     */
    private void clearTaskData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared on the main thread before the new day's reload so the old day's tasks do
                // not stay visible.
                mDatas.clear();
                mTaskAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 刷新UI
     */
    private void refreshUiAdapter(String currentData, String currentMonth, List<TaskItems> taskList) {
        // Matches are gathered in a local list and swapped into mDatas in one step after the loop;
        // if taskList is null or empty, mDatas is left as it is.
        Vector<TaskItems> tmpData = new Vector<>();

        if (taskList != null && taskList.size() > 0) {
            // Timing starts here and is ended by the REFRESHUI_TIPS_CODE handler case.
            LogTimeHelper.getInstance().startTime("refreshUiAdapter");
            // 获取任务附件
            Map<String, ItemAttachmentList> itemAttachmentMap = mItemAttachmentManager.getItemAttachmentListMap(mUserID, currentMonth);
            String key;
            for (TaskItems items : taskList) {
                // Attachment keys are "date:userId:taskItemId", e.g. user 5 and task 12 give
                // "<selected date>:5:12", so only an attachment recorded for this exact day marks
                // the task as done.
                key = String.format(currentData + ":%s:%s", String.valueOf(mUserID), String.valueOf(items.getTaskItemId()));
                if (itemAttachmentMap.containsKey(key)) {
                    items.setPraise(true);
                    ItemAttachmentList attachmentList = itemAttachmentMap.get(key);
                    String dbExecuteDate = attachmentList.getExecuteDate();
                    // An empty value or the literal text "null" means no execution time was
                    // stored, so no praise date is set.
                    if (!TextUtils.isEmpty(dbExecuteDate) && !dbExecuteDate.equals("null")) {
                        Date dExecuteDate = Util.parseJsonStrDate(dbExecuteDate);
                        String strExecuteDate = CalendarUtils.format.format(dExecuteDate);
                        items.setPraiseDate(strExecuteDate);
                    }
                    // The stored frequency overrides the task's value only when an attachment
                    // exists for the day.
                    items.setTaskFrequency(attachmentList.getTaskFrequency());
                } else {
                    items.setPraise(false);
                }

                // 获取时间区间判断是否需要显示此任务
                Date StartTime = Util.parseJsonStrDate(items.getStartTime());
                Date EndTime = Util.parseJsonStrDate(items.getEndTime());
                // 没有起止时间的任务无法判断区间，不显示
                if (StartTime == null || EndTime == null) {
                    continue;
                }
                String strStartTime = CalendarUtils.format.format(StartTime);
                String strEndTime = CalendarUtils.format.format(EndTime);
                // The task is listed only when DateUtil finds the selected day inside its
                // formatted start and end range.
                boolean isContain = DateUtil.ContainInDate(currentData, strStartTime, strEndTime);
                if (isContain) {
                    tmpData.add(items);
                }
            }
            mDatas.clear();
            mDatas.addAll(tmpData);
        }

        // 诊疗阶段,即：该阶段科室概述
        List<ScheduleStages> scheduleStagesList = mScheduleStagesManager.getScheduleStagesList(mUserID, currentMonth);
        mScheduleStagesList.clear();
        // 判断日期是否在时间区间内
        for (ScheduleStages items : scheduleStagesList) {
            try {
                // A stage whose times do not match mFormatter throws ParseException and is skipped
                // rather than aborting the loop.
                Date StartTime = mFormatter.parse(items.getStartTime());
                Date EndTime = mFormatter.parse(items.getEndTime());
                String strStartTime = CalendarUtils.format.format(StartTime);
                String strEndTime = CalendarUtils.format.format(EndTime);
                boolean isContain = DateUtil.ContainInDate(currentData, strStartTime, strEndTime);
                if (isContain) {
                    mScheduleStagesList.add(items);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The first count is all stages stored for the month, the second only those covering the
        // day; they pick the tip below.
        int scheduleStagesListsize = scheduleStagesList.size();
        int stagesSize = mScheduleStagesList.size();

        String tips = "";
        // No stages stored for the month: use the web tip. Exactly one match: its tip. Two or
        // more: the last matching stage's tip. Stages in the month but none covering the day: the
        // tip stays "" and the prompt is cleared.
        if (scheduleStagesListsize == 0) {
            tips = mScheduleTip;
        } else if (stagesSize == 1) {
            tips = mScheduleStagesList.get(0).getTips();
        } else if (stagesSize >= 2) {
            tips = mScheduleStagesList.get(stagesSize - 1).getTips();
        }

        // UI views must be touched on the main thread, so the tip is handed to mHandler instead of
        // being applied here.
        mHandler.obtainMessage(REFRESHUI_TIPS_CODE, tips).sendToTarget();
    }

    @Override
    protected void clear() {
        // Resets the shared selected date when the base class calls clear.
        strSelectData = null;
    }

    /**
     * 读取当前用户id
     */
    private int checkUserId() {
        return PreferenceUtils.getPrefInt(mContext, "PatientID", 0);
    }

    private void getFromWebData(final String currentDate) {
        // With no network the screen still shows whatever the database holds for the day.
        if (!NetUtil.isNetworkConnected(ServicePlanActivity.this)) {
            refreLocalityData(currentDate);
        } else {
            String webApiAddress = UrlConstant.urlMap.get(UrlConstant.SrvPlanWebApi);
            String url = webApiAddress + "/SrvPlan/GetScheduleTaskItemList";
            // On success the callback's second argument carries the day's tip text, which is
            // passed on as "date_details".
            getschedule.OnGetScheduleMsg(url, mUserID, currentDate, new ImpWebServiceCallBack() {
                @Override
                public void callBack(boolean result, String ErrorMsg) {
                    if (result) {
                        Message message = mHandler.obtainMessage(NOTIFICATIONREFRESHUI);
                        Bundle bundle = new Bundle();
                        bundle.putString("currentDate", currentDate);
                        bundle.putString("date_details", ErrorMsg);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    } else {
                        Log.i(TAG, currentDate + "获取任务计划失败");
                        // A failed request falls back to the local data as well, so the list is
                        // refreshed either way.
                        refreLocalityData(currentDate);
                    }
                }
            });
        }
    }

    protected void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.serviceplan_titlebar);
        mTitleBar.setButtonLeft(View.VISIBLE, R.drawable.bg_sl_btn_back);
        mTitleBar.mButtonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right button gets an icon but stays hidden.
        mTitleBar.setButtonRight(View.INVISIBLE, "", R.drawable.ic_more);
        mTitleBar.setTextViewCenter(getResources().getString(R.string.my_service_tab_plan));
    }

    //清除提示信息
    private void cleatPromptiMsg() {
        iv_prompticon.setVisibility(View.INVISIBLE);
        // The text is reset through the same converter with an empty string, not by setting null.
        et_plan_date_details_msg.setText(StringUtil.convertDateDetailsMsg(""));
    }

    @Override
    public void onEventMainThread(Message msg) {
        super.onEventMainThread(msg);
    }

    @Override
    protected void onDestroy() {
        // Pending delayed refresh messages are removed first so none fires after the views are
        // gone.
        mHandler.removeCallbacksAndMessages(null);
        strSelectData = null;
        mDefaultDay.clearDefaultDay();
        // Interrupts any running reload and makes refreLocalityData ignore later requests.
        mExecutorService.shutdownNow();
        unRegisterBroadcast();
        super.onDestroy();
    }

    private void registerBroadcast() {
        mReceiver = new CalendarReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.calvidor.zoneapp.views.calendarview.SELECT_DATE_ACTION");
        filter.addAction("com.calvidor.zoneapp.views.calendarview.MONTH_CHANGE_ACTION");
        // Registered in initEvent and unregistered in onDestroy through unRegisterBroadcast.
        registerReceiver(mReceiver, filter);
    }

    private void unRegisterBroadcast() {
        // mReceiver is null if initEvent never ran, so the unregister call is skipped.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    /**
     * Created on the main thread without an explicit Looper, so every case runs on the main thread
     * and may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESHUI_TIPS_CODE:
                    String tips = (String) msg.obj;
                    // A non-empty tip shows the prompt icon and text; an empty or null tip hides
                    // them.
                    if (!TextUtils.isEmpty(tips)) {
                        iv_prompticon.setVisibility(View.VISIBLE);
                        et_plan_date_details_msg.setText(StringUtil.convertDateDetailsMsg(tips));
                    } else {
                        cleatPromptiMsg();
                    }
                    // The adapter gets a copy, so later clears or refills of mDatas on other
                    // threads do not change the rows it is showing.
                    mTaskAdapter.freshDatesAll(new Vector<>(mDatas));
                    LogTimeHelper.getInstance().endTime("refreshUiAdapter");
                    break;
                case NOTIFICATIONREFRESHUI:
                    // Kept in a field so a later local reload can use it when the month has no
                    // stored stages.
                    mScheduleTip = msg.getData().getString("date_details");
                    if (!TextUtils.isEmpty(mScheduleTip)) {
                        iv_prompticon.setVisibility(View.VISIBLE);
                        et_plan_date_details_msg.setText(StringUtil.convertDateDetailsMsg(mScheduleTip));
                    } else {
                        cleatPromptiMsg();
                    }
                    String currentDate = msg.getData().getString("currentDate");
                    // After the web data has been stored, the list and calendar marks are rebuilt
                    // from the database.
                    refreLocalityData(currentDate);
                    break;
                case REFRESHUICODE:
                    getFromWebData(strSelectData);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 注册广播 选择日期回调
     */
    private class CalendarReceiver extends BroadcastReceiver {
        /**
         * Last date this receiver accepted; used to ignore quick repeated taps on the same day.
         */
        private String mSelectDate = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            CalendarBroadcastDataModel model = (CalendarBroadcastDataModel) intent.getSerializableExtra("com.calvidor.zoneapp.views.calendarview.EXTRA_DATA");

            if ("com.calvidor.zoneapp.views.calendarview.SELECT_DATE_ACTION".equals(action)) {
                // A quick second tap on the same day is ignored; any other tap clears the saved
                // default day and the prompt before reloading.
                if (!checkSelectDate(model)) {  //是否快速重复点击
                    mDefaultDay.clearDefaultDay();
                    cleatPromptiMsg();
                    invalidateCalendarHeaderAndTask(model);
                }

            } else if ("com.calvidor.zoneapp.views.calendarview.MONTH_CHANGE_ACTION".equals(action)) {
                cleatPromptiMsg();
                // A month change always updates the header and reloads locally, with no repeat-tap
                // check.
                invalidateCalendarHeaderAndTask(model);

                // Only online and not a rapid switch does it also schedule a web fetch 500 ms
                // later for strSelectData.
                if (NetUtil.isNetworkConnected(mContext) && !Tools.isFastClick()) {//有网络且非快速切换时请求网络
                    mHandler.sendEmptyMessageDelayed(REFRESHUICODE, 500);
                }
            }
        }


        /**
         * 是否快速重复点击同一日期
         */
        private boolean checkSelectDate(CalendarBroadcastDataModel model) {
            String tempDate = DateUtil.getDataForInt(model.getYear(), model.getMonth(), model.getDay());
            // Both conditions must hold: a fast click and the same date as last time; otherwise
            // the new date is stored and the tap is accepted.
            if (Tools.isFastClick() && TextUtils.equals(tempDate, mSelectDate)) {
                Log.i(TAG, "onReceive: 300ms内快速点击；直接return 防止快速点击--" + tempDate);
                return true;
            }
            mSelectDate = tempDate;
            return false;
        }
    }

    /**
     * 更新header&task数据
     */
    private void invalidateCalendarHeaderAndTask(CalendarBroadcastDataModel model) {
        // A broadcast without a data model changes nothing.
        if (model != null) {
            int year = model.getYear();
            int month = model.getMonth();
            int day = model.getDay();
            // Stored in the form made by DateUtil.getDataForInt, which refreLocalityData splits on
            // "-" and the attachment keys embed.
            strSelectData = DateUtil.getDataForInt(year, month, day);

            refresh(year, month, day);
            // The list is emptied first so the previous day's tasks vanish while the reload runs.
            clearTaskData();
            refreLocalityData(strSelectData);
        }
    }

    /**
     * Null or empty dates are ignored, and once the executor is shut down requests are dropped
     * silently.
     */
    private void refreLocalityData(String currentDate) {
        if (!TextUtils.isEmpty(currentDate)) {
            if (mExecutorService != null && !mExecutorService.isShutdown()) {
                mExecutorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        InitfreshFromDBDate(currentDate);
                        // Only year and month are needed to redraw the calendar's day marks after
                        // the task reload.
                        String[] strings = currentDate.split("-");
                        int year = Integer.parseInt(strings[0]);
                        int month = Integer.parseInt(strings[1]);
                        refreshUiCalendar(year, month);
                    }
                });
            }
        }
    }

    /**
     * Both the day-model query and the calendar update run inside runOnUiThread, on the main
     * thread.
     */
    private void refreshUiCalendar(final int year, final int month) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Builds per-day data for the whole month for the current user, which the calendar
                // view then draws.
                List<DayUnitModel> dayUnitModelList = mCalendarDataProxy.getNewDayUnitModelInfos(mUserID, year, month);
                mCalendarView.changeDateMaps(year, month, dayUnitModelList);
            }
        });
    }
}
