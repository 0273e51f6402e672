/*
 * Drives ServicePlanActivity and its calendars under Robolectric, with task, stage and measurement
 * tables seeded locally and a local server answering the month refreshes. setUp starts the server,
 * puts the plan API and chronic-disease H5 addresses into UrlConstant.urlMap and seeds patient
 * 1001; open builds the activity and records the month shown, which flingTo and drawnCell rely on.
 * The helpers read the list rows and stage tip, work out where the custom CalendarView draws a day
 * so tests can read its colour or tap it as a finger would, and openAtDecember17 brings the screen
 * to one fixed day whose server data most tests compare against. The last tests cover the pager
 * calendar's day marks with the demo account and the monthly measurement tempo.
 */
package com.calvidor.zoneapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calvidor.hxsdklib.URLConstants;
import com.calvidor.managementlib.Manager.MeasurPlanManager;
import com.calvidor.managementlib.Manager.NewMsgSummaryManager;
import com.calvidor.managementlib.Manager.ScheduleStagesManager;
import com.calvidor.managementlib.Manager.TaskItemsManager;
import com.calvidor.managementlib.bean.MeasurePlan;
import com.calvidor.managementlib.bean.NewMsgSummary;
import com.calvidor.managementlib.bean.ScheduleStages;
import com.calvidor.managementlib.bean.TaskItems;
import com.calvidor.managementlib.config.UrlConstant;
import com.calvidor.managementlib.utils.SharedPreferencesUtils;
import com.calvidor.managementlib.utils.Util;
import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.Seed;
import com.calvidor.zoneapp.TestServer;
import com.calvidor.zoneapp.calendar.CalendarItemData;
import com.calvidor.zoneapp.calendar.CalvidorCalendar;
import com.calvidor.zoneapp.manager.DemoAccountManager;
import com.calvidor.zoneapp.utils.DemoAccountPreferenceUtils;
import com.calvidor.zoneapp.utils.MeasurePlanTempo;
import com.calvidor.zoneapp.view.calendarview.CalendarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.StandInServer;

/** The service plan screen as the host starts it, against local tables and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServicePlanActivityTest {

    private StandInServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<ServicePlanActivity> controller;
    private ServicePlanActivity activity;
    /**
     * The year and 1-based month the calendar is taken to show; open sets them to the current
     * month and flingTo moves them, and drawnCell lays out days from them, so they must match the
     * view.
     */
    private int shownYear;
    private int shownMonth;
    /**
     * The last bitmap drawn by drawnCell, read by dayColour.
     */
    private Bitmap shot;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        UrlConstant.urlMap.put(UrlConstant.SrvPlanWebApi, "http://srvplan.example/SrvPlanWebApi");
        UrlConstant.urlMap.put(UrlConstant.ChronicDiseaseH5, "http://chronicdisease.example");
        Seed.patient(context, 1001);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open() {
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(ServicePlanActivity.class).setup();
        activity = controller.get();
        Calendar now = Calendar.getInstance();
        shownYear = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to match the 1-based months used throughout.
        shownMonth = now.get(Calendar.MONTH) + 1;
    }

    private TextView text(int id) {
        return (TextView) activity.findViewById(id);
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.sticky_content);
    }

    /** The rows the list shows: "task name|button text". */
    private List<String> rows() {
        ListView list = list();
        List<String> rows = new ArrayList<>();
        // Each row is built fresh with a null convertView, so this reads what the adapter renders
        // for every position, on screen or not.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tv_taskmessage)).getText() + "|"
                    + ((Button) row.findViewById(R.id.btn_execution)).getText());
        }
        return rows;
    }

    private String tip() {
        // Full-width spaces become plain spaces before trimming, so padded tip text compares equal
        // to the plain string.
        return text(R.id.et_plan_date_details_msg).getText().toString().replace('\u3000', ' ').trim();
    }

    private CalendarView calendar() {
        // The custom calendar is the second child of the sticky header.
        return (CalendarView) ((LinearLayout) activity.findViewById(R.id.sticky_header)).getChildAt(1);
    }

    /** Flicks the calendar month by month until it shows year-month (as a finger would). */
    private void flingTo(int year, int month) {
        // Number of one-month swipes, signed; e.g. from month 3 to month 12 of the next year: 1 *
        // 12 + 12 - 3 = 21 forward swipes.
        int steps = (year - shownYear) * 12 + month - shownMonth;
        for (int i = 0; i < Math.abs(steps); i++) {
            // A forward swipe moves the finger right to left, from x 300 to 20, and a backward one
            // left to right.
            float from = steps > 0 ? 300 : 20;
            float to = steps > 0 ? 20 : 300;
            touch(from, 100, MotionEvent.ACTION_DOWN, 0);
            touch((from + to) / 2, 100, MotionEvent.ACTION_MOVE, 10);
            touch(to, 100, MotionEvent.ACTION_UP, 20);
            // The main looper is idled after each swipe so the month change runs before the next
            // one starts.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // Assumes each swipe moved the calendar exactly one month.
        shownYear = year;
        shownMonth = month;
    }

    /** Draws the calendar and returns where it put the day's cell: {left, top, width, height}. */
    private int[] drawnCell(int day) {
        CalendarView cal = calendar();
        // The bitmap takes the view's layout size, and onDraw is called directly so its pixels can
        // be read.
        shot = Bitmap.createBitmap(cal.getLayoutParams().width, cal.getLayoutParams().height, Bitmap.Config.ARGB_8888);
        cal.onDraw(new Canvas(shot));
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(shownYear, shownMonth - 1, 1);
        // Column of day 1, Sunday being 0, since DAY_OF_WEEK runs from 1 for Sunday to 7.
        int first = c.get(Calendar.DAY_OF_WEEK) - 1;
        // Rows needed, rounded up; e.g. a 31-day month starting on Tuesday: (2 + 31 + 6) / 7 = 5.
        int rows = (first + c.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
        int width = cal.getLayoutParams().width / 7;
        int height = cal.getLayoutParams().height / rows;
        // Cell index in a grid of seven equal columns and equal rows; e.g. the 17th with first = 2
        // is cell 18: column 4, row 2.
        int cell = first + day - 1;
        return new int[]{(cell % 7) * width, (cell / 7) * height, width, height};
    }

    /** The background colour the calendar paints for a day of the shown month. */
    private int dayColour(int day) {
        int[] cell = drawnCell(day);
        // Read 3 pixels in from the cell's top-left corner rather than on its edge.
        return shot.getPixel(cell[0] + 3, cell[1] + 3);
    }

    /** Taps a day of the month the calendar shows, in the cell it drew for that day. */
    private void tapDay(int day) {
        int[] cell = drawnCell(day);
        // The tap lands at the cell's centre, with the finger lifted 30 ms after it went down.
        float x = cell[0] + cell[2] / 2f;
        float y = cell[1] + cell[3] / 2f;
        touch(x, y, MotionEvent.ACTION_DOWN, 0);
        touch(x, y, MotionEvent.ACTION_UP, 30);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(float x, float y, int action, long after) {
        // Each event shares the current down time and is stamped after milliseconds later, so a
        // move or up comes after its down.
        long down = SystemClock.uptimeMillis();
        calendar().dispatchTouchEvent(MotionEvent.obtain(down, down + after, action, x, y, 0));
    }

    /** Lets the delayed web refresh fire and waits until the list shows the expected rows. */
    private void refreshAndAwait(long delayMs, List<String> expected) throws Exception {
        // idleFor advances the main looper's clock by delayMs so a refresh the screen posted with
        // a delay fires, then the rows are polled until they match.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delayMs));
        TestServer.await(() -> expected.equals(rows()));
    }

    /** Opens the plan, moves to 2026-12 (the month's web refresh fills the tables) and picks the 17th. */
    private void openAtDecember17() throws Exception {
        open();
        Thread.sleep(350);
        flingTo(2026, 12);
        // Lets the new month's delayed refresh fire, then waits for the server to get a task
        // request and the table to hold that month's two tasks for patient 1001.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestServer.await(() -> !server.requests("/GetScheduleTaskItemList").isEmpty()
                && new TaskItemsManager().getTaskItemsListByPersionId(1001, "2026-12").size() == 2);
        tapDay(17);
        // The picked day's list fills from the table, so the test waits for its two rows.
        TestServer.await(() -> rows().size() == 2);
    }

    private static String jsonDate(Calendar c) {
        // Dates in the /Date(milliseconds+offset)/ form the task rows use for their start and end.
        return "/Date(" + c.getTimeInMillis() + "+0800)/";
    }

    @Test
    public void opensWithTodaysTasksAndStageTipFromLocalTables() throws Exception {
        Calendar today = Calendar.getInstance();
        String month = new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(today.getTime());
        Calendar before = (Calendar) today.clone();
        before.add(Calendar.DATE, -1);
        Calendar after = (Calendar) today.clone();
        after.add(Calendar.DATE, 1);
        TaskItemsManager tasks = new TaskItemsManager();
        // Only this task, of patient 1001 and spanning yesterday to tomorrow, should show; the
        // next one belongs to patient 1002.
        tasks.saveTaskItemsList(new TaskItems(31, 1001, "测量血糖", jsonDate(before), jsonDate(after), 1, 1, 0, "/App/Task/Sugar.html?id=31", 2), month);
        tasks.saveTaskItemsList(new TaskItems(32, 1002, "他人的任务", jsonDate(before), jsonDate(after), 1, 1, 0, "/x?id=32", 2), month);
        // A task without start and end time is left out (it used to kill the app from the worker thread).
        tasks.saveTaskItemsList(new TaskItems(33, 1001, "无时间的任务", null, null, 1, 1, 0, "/x?id=33", 2), month);
        // A stage spanning yesterday to tomorrow, whose last field is the tip shown under the
        // date.
        ScheduleStages stage = new ScheduleStages(5, 1001, "阶段", Util.formatDate(before.getTime()),
                Util.formatDate(after.getTime()), "目标", "本阶段注意饮食");
        stage.setCurrentMonth(month);
        stage.save();

        open();
        TestServer.await(() -> rows().size() == 1);

        assertEquals("[测量血糖|去填写]", rows().toString());
        assertEquals("本阶段注意饮食", tip());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_prompticon).getVisibility());
        // The header shows the year with a suffix, a two-digit month and the weekday name, looked
        // up from a Sunday-first array by DAY_OF_WEEK - 1.
        assertEquals(today.get(Calendar.YEAR) + "年", text(R.id.tv_plan_year).getText().toString());
        assertEquals(String.format(Locale.US, "%02d", today.get(Calendar.MONTH) + 1), text(R.id.tv_plandate).getText().toString());
        String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        assertEquals(weeks[today.get(Calendar.DAY_OF_WEEK) - 1], text(R.id.tv_plan_date_details).getText().toString());
        assertEquals("服务计划", ((TextView) activity.findViewById(R.id.tv_titlebar_center)).getText().toString());
    }

    @Test
    public void resumeRefreshesTheSelectedMonthFromTheServer() throws Exception {
        openAtDecember17();
        // Meanwhile the server's plan changed, and the month holds a stale local row.
        server.array("schedules").getJSONObject(0).getJSONArray("TaskItems").getJSONObject(1).put("TaskName", "上传午餐照片");
        new TaskItemsManager().saveTaskItemsList(new TaskItems(99, 1001, "旧任务", null, null, 1, 1, 0, "/x?id=99", 2), "2026-12");
        // Requests already made are counted so the one sent on resume can be picked out by index.
        int before = server.requests("/GetScheduleTaskItemList").size();

        // Pausing and resuming posts a refresh of the selected month after a delay.
        controller.pause().resume();
        refreshAndAwait(100, List.of("测量血压|去查看", "上传午餐照片|去上传"));

        StandInServer.Received request = server.requests("/GetScheduleTaskItemList").get(before);
        assertEquals("1001", request.params.get("PatientId"));
        assertEquals("2026-12-17", request.params.get("DTime"));
        // The month's table holds only the server's two tasks again, so the stale row was dropped.
        assertEquals(2, new TaskItemsManager().getTaskItemsListByPersionId(1001, "2026-12").size());
        assertEquals("按时服药，每日早晚各测一次血压", tip());
    }

    @Test
    public void pickingDaysAndChangingMonthShowsThatDaysTasks() throws Exception {
        openAtDecember17();
        assertEquals("[测量血压|去查看, 上传饮食照片|去上传]", rows().toString());
        assertEquals("2026-12-17", ServicePlanActivity.strSelectData);

        tapDay(25);
        TestServer.await(() -> rows().isEmpty());
        // No task falls on the 25th, but the stage still covers it, so its tip stays.
        assertEquals("周五", text(R.id.tv_plan_date_details).getText().toString());
        assertEquals("按时服药，每日早晚各测一次血压", tip());
        // The calendar: days 1-20 lie in a task's span (light green), the picked day is teal, later days white.
        assertEquals(0xffd4fce7, dayColour(20));
        assertEquals(0xff309b91, dayColour(25));
        assertEquals(0xffffffff, dayColour(26));

        Thread.sleep(350);
        // Moving to the next month sends a request for its first day and shows that day's single
        // task.
        flingTo(2027, 1);
        refreshAndAwait(500, List.of("步行三十分钟|去查看"));
        assertEquals("2027-01-01", server.requests("/GetScheduleTaskItemList").get(1).params.get("DTime"));
        assertEquals("2027年", text(R.id.tv_plan_year).getText().toString());
        assertEquals("01", text(R.id.tv_plandate).getText().toString());
        assertEquals("每日步行三十分钟", tip());
    }

    @Test
    public void taskButtonOpensTheTaskPageForTheSelectedDay() throws Exception {
        // Hospital 7 is bound here; the next test leaves it out and the button opens nothing.
        Seed.hospital(context, 7, "http://site.example");
        openAtDecember17();
        ListView list = list();
        View row = list.getAdapter().getView(0, null, list);

        row.findViewById(R.id.btn_execution).performClick();

        Intent page = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(H5CommonActivity.class.getName(), page.getComponent().getClassName());
        // The page address is built from the chronic-disease H5 address, the task id, op=r, the
        // selected day and a fromapp flag.
        assertEquals("http://chronicdisease.example/App/Task/Index.html?taskId=11&op=r&dTime=2026-12-17&fromapp",
                page.getStringExtra("url"));
        assertEquals(11, page.getIntExtra("TaskItemId", 0));
        assertEquals("2026-12-17", page.getStringExtra("dTime"));
        // The click flag and selected day are also kept in shared preferences.
        assertTrue((Boolean) SharedPreferencesUtils.get(context, "TaskItemClick", false));
        assertEquals("2026-12-17", SharedPreferencesUtils.get(context, "strSelectData", ""));

        // A tap on the row itself opens H5Activity, marked as the plan's list page (op=l).
        list.performItemClick(row, 1, 1);
        page = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://chronicdisease.example/App/Task/Diet.html?taskId=12&op=l&dTime=2026-12-17&fromapp",
                page.getStringExtra("url"));
        assertEquals(12, page.getIntExtra("TaskItemId", 0));
    }

    @Test
    public void withoutABoundHospitalTheTaskButtonOpensNothing() throws Exception {
        openAtDecember17();
        ListView list = list();
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_execution).performClick();
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertFalse((Boolean) SharedPreferencesUtils.get(context, "TaskItemClick", false));
    }

    /** The pager calendar hosted on the plan screen, fed with the month's stages as its host would. */
    private CalvidorCalendar pagerCalendar() {
        // The pager calendar is built on the plan screen and given a no-op day listener and a
        // month loader that reads the tables.
        CalvidorCalendar pager = new CalvidorCalendar(activity);
        ((LinearLayout) activity.findViewById(R.id.sticky_header)).addView(pager);
        pager.initCalendarView(activity.getSupportFragmentManager(), (year, month, day) -> { }, (year, month) -> {
            String ym = String.format(Locale.US, "%04d-%02d", year, month);
            Map<String, CalendarItemData> days = new HashMap<>();
            for (ScheduleStages stage : new ScheduleStagesManager().getScheduleStagesList(1001, ym)) {
                // Each stage carries the month's tasks as JSON, and days 1 to 31 of the month are
                // keyed "yyyy-MM-dd" to it; with several stages the last one read wins each day.
                stage.setTaskItemsList(JSON.toJSONString(new TaskItemsManager().getTaskItemsListByPersionId(1001, ym)));
                for (int d = 1; d <= 31; d++) {
                    days.put(ym + String.format(Locale.US, "-%02d", d), new CalendarItemData(stage.getStageId(), stage));
                }
            }
            return days;
        });
        pager.setCurrentCalenderItem(2026, 12);
        // Showing December and idling 100 ms lets the pager build its month page before cells are
        // read.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return pager;
    }

    /** The grid cell of a day in the pager's shown month. */
    private View pagerCell(CalvidorCalendar pager, String day) {
        GridView grid = (GridView) pager.findViewById(R.id.id_vp).findViewById(R.id.id_grv);
        // The first seven items are skipped; the first later item whose text is the day number is
        // the cell returned.
        for (int i = 7; i < grid.getAdapter().getCount(); i++) {
            if (day.equals(grid.getAdapter().getItem(i))) {
                return grid.getAdapter().getView(i, null, grid);
            }
        }
        throw new AssertionError("no cell " + day);
    }

    private static int iconOf(View cell) {
        ImageView icon = (ImageView) cell.findViewById(R.id.id_serviceplan_imag);
        // Returns the resource id of the mark icon when it is visible and 0 otherwise, so marks
        // compare against R.drawable ids.
        return icon.getVisibility() == View.VISIBLE ? Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId() : 0;
    }

    @Test
    public void pagerCalendarMarksDaysFromTheTablesAndTheDemoAccount() throws Exception {
        openAtDecember17();
        CalvidorCalendar pager = pagerCalendar();
        assertEquals("2026年12月", ((TextView) pager.findViewById(R.id.id_title)).getText().toString());
        View day18 = pagerCell(pager, "18");
        // A plan day is light green; the cell whose number is today's is highlighted instead.
        String today = new SimpleDateFormat("dd", Locale.US).format(new Date());
        // If today's date is the 18th, the 16th is checked for the plan colour instead.
        View planDay = pagerCell(pager, today.equals("18") ? "16" : "18");
        assertEquals(0xffd4fce7, ((ColorDrawable) planDay.findViewById(R.id.id_item_layout).getBackground()).getColor());
        assertEquals(R.drawable.endstart, iconOf(day18));
        // The 17th has the patient's attachment (a praised task).
        assertEquals(R.drawable.compliment, iconOf(pagerCell(pager, "17")));

        // The demo account fetched from the server: the calendar now reads the demo patient's records.
        boolean[] got = new boolean[2];
        new DemoAccountManager(context).getDemoAccountInfo("http://imapi.example" + URLConstants.DEMOACCOUNT, 1001,
                (ok, data) -> { got[0] = true; got[1] = ok; });
        TestServer.await(() -> got[0]);
        assertTrue(got[1]);
        assertEquals(9001, new DemoAccountPreferenceUtils(context).getDemoPatientId());
        pager.setNotifyDataSetChanged();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // After the demo account, patient 9001, is cached, the 17th shows a different mark.
        assertEquals(R.drawable.label, iconOf(pagerCell(pager, "17")));

        // A user the server has no demo account for: the cache says "none", the caller gets the message.
        String[] message = new String[1];
        new DemoAccountManager(context).getDemoAccountInfo("http://imapi.example" + URLConstants.DEMOACCOUNT, 1002,
                (ok, data) -> message[0] = ok + ":" + data);
        TestServer.await(() -> message[0] != null);
        // For patient 1002 the callback gets false with the server's message, and the cache
        // records no demo account.
        assertEquals("false:no demo account for user 1002", message[0]);
        assertFalse(new DemoAccountPreferenceUtils(context).isGetDemoSuccess());
    }

    @Test
    public void aRecycledBlankCellOfThePagerCalendarShowsNoDayAndNoMark() throws Exception {
        openAtDecember17();
        CalvidorCalendar pager = pagerCalendar();
        GridView grid = (GridView) pager.findViewById(R.id.id_vp).findViewById(R.id.id_grv);
        View cell = pagerCell(pager, "18");
        assertEquals(R.drawable.endstart, iconOf(cell));
        // The 18th's view is reused for the grid's last item, a blank cell, and must lose both its
        // number and its mark.
        cell = grid.getAdapter().getView(grid.getAdapter().getCount() - 1, cell, grid);
        assertEquals("", ((TextView) cell.findViewById(R.id.id_item_title)).getText().toString());
        assertEquals(0, iconOf(cell));
    }

    @Test
    public void monthTempoIsTheShareOfPlannedMeasurementsDone() {
        MeasurPlanManager plans = new MeasurPlanManager(context);
        // Blood pressure daily all month; weight seven times a week over the month's last seven days.
        plans.saveMeasurePlan(new MeasurePlan(7, 1001, 1, 1, 5, 1, MeasurePlanTempo.DAY_PLAN, "2026-12-01 00:00:00", "2026-12-31 00:00:00"));
        plans.saveMeasurePlan(new MeasurePlan(7, 1001, 2, 2, 6, 7, MeasurePlanTempo.WEEK_PLAN, "2026-12-25 00:00:00", "2026-12-31 00:00:00"));
        NewMsgSummaryManager messages = new NewMsgSummaryManager(context);
        int id = 0;
        for (int day : new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 25, 26, 27, 28, 29, 30, 31}) {
            NewMsgSummary m = new NewMsgSummary();
            m.setHospitalID(7);
            m.setUserId(1001);
            m.setAchiveId(++id);
            // Records of type 5 on days 1 to 10, and of type 6 on days 25 to 31, at 09:00 each
            // day, with ids 1 to 17.
            m.setTypeId(day <= 10 ? 5 : 6);
            Calendar at = Calendar.getInstance();
            at.clear();
            // Calendar months count from 0, so 11 is December.
            at.set(2026, 11, day, 9, 0);
            m.setCreateTime(at.getTime());
            messages.saveMsgSummary(m);
        }

        // getMonthTempo takes a 1-based month.
        float tempo = new MeasurePlanTempo(7, 1001, context).getMonthTempo(2026, 12);

        // Blood pressure on 10 of 31 days, weight on all 7 days: (10/31 + 1) / 2.
        assertEquals((10f / 31 + 1f) / 2, tempo, 0.001);
    }
}
