/*
 * Drives the alarm reminder screens end to end under Robolectric and checks each against the rows
 * read back from the alarm content provider and the alarms left in the shadow AlarmManager. The
 * screens are the category list filled from the server, the groups screen DeskClockMainActivity,
 * the time editor SetAlarm and the all-groups screen MyAlarmActivity. Every test starts from
 * setUp: a server started through TestServer, patient 1001 and hospital 7 seeded, and the clock
 * fixed just before 08:00 on a Monday. Groups are either built through the UI with addTime,
 * pickDays and save, or written straight to the store by saveGroup, and then the screens are
 * opened and their rows inspected. The main looper is idled after each click so that posted work
 * and dialogs settle before anything is asserted.
 */
package com.calvidor.zoneapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvidor.managementlib.bean.ClockTypeBean;
import com.calvidor.zoneapp.more.ClockTypeActivity;
import com.calvidor.zoneapp.more.ClockTypeSubActivity;
import com.calvidor.zoneapp.more.MyAlarmActivity;
import com.calvidor.zoneapp.opensource.deskclock.Alarm;
import com.calvidor.zoneapp.opensource.deskclock.Alarms;
import com.calvidor.zoneapp.opensource.deskclock.DeskClockMainActivity;
import com.calvidor.zoneapp.opensource.deskclock.SetAlarm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import standin.StandInServer;

/** The alarm reminder jobs, through the screens as the host starts them and the alarm store. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.calvidor.zoneapp.opensource.deskclock", "com.calvidor.zoneapp.utils"})
public class AlarmJobsTest {

    // Started fresh in setUp and stopped in tearDown; the category test reads the requests it
    // recorded.
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    // The category bean that every groups screen here opens with; its name matches the
    // categoryitemname that saveGroup gives rows of category 1.
    private final ClockTypeBean medicine = new ClockTypeBean(1, "用药提醒", 1, 0, "1");

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Patient 1001 and hospital 7 are the values every Alarm built below passes as its first
        // two arguments, and 1001 is the suffix of the isClockDate_1_1001 preference key, so a row
        // of patient 1002 stays out of the lists.
        Seed.patient(app, 1001);
        Seed.hospital(app, 7, "http://site.example/");
        // The app's clock is the host's: Monday 2030-01-07 07:59:30 UTC.
        SystemClock.setCurrentTimeMillis(at(2030, 7, 8, 0) - 30000);
        // With auto-scheduling on, alarms set with the AlarmManager fire once the looper's clock
        // passes their time; the delivery test depends on this.
        ShadowAlarmManager.setAutoSchedule(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // Builds a local-time instant in January from a cleared Calendar, so seconds and milliseconds
    // are zero; at(2030, 7, 8, 0) - 30000 is 07:59:30 on the 7th, and a day past 31 rolls into
    // February through Calendar's lenient default.
    static long at(int year, int dayOfJanuary, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, Calendar.JANUARY, dayOfJanuary, hour, minute);
        return c.getTimeInMillis();
    }

    @Test
    public void categoriesComeFromTheServerAndOpenTheirScreens() throws Exception {
        // Marks category 1 as already holding alarms for patient 1001, which is what shows
        // selectclock on the first row below.
        app.getSharedPreferences("UserLoadInfo_Pre", Context.MODE_PRIVATE).edit()
                .putBoolean("isClockDate_1_1001", true).commit();
        ClockTypeActivity activity = Robolectric.buildActivity(ClockTypeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView list = activity.findViewById(R.id.list_clock);
        // The list gets its adapter only after the server answers, so the looper is idled and
        // TestServer.await then polls for the adapter.
        TestServer.await(() -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        // The first recorded request for RPC 1429 must ask for category 85.
        assertEquals(85, server.rpcRequests(1429).get(0).rpc.getIntValue("CategoryID"));
        assertEquals(2, list.getCount());
        assertEquals("用药提醒", text(list.getChildAt(0), R.id.clock_title));
        assertEquals("测量提醒", text(list.getChildAt(1), R.id.clock_title));
        assertEquals(R.drawable.selectclock, drawable(list.getChildAt(0), R.id.iv_isuserclock));
        assertEquals(R.drawable.unselectclock, drawable(list.getChildAt(1), R.id.iv_isuserclock));

        // A parent opens its children; a child and a leaf open the alarm groups.
        shadowOf(list).performItemClick(1);
        Intent sub = shadowOf(activity).getNextStartedActivity();
        ClockTypeSubActivity subActivity = Robolectric.buildActivity(ClockTypeSubActivity.class, sub).setup().get();
        shadowOf(subActivity.getListView()).performItemClick(0);
        Intent child = shadowOf(subActivity).getNextStartedActivity();
        assertEquals(DeskClockMainActivity.class.getName(), child.getComponent().getClassName());
        assertEquals("血压测量", ((ClockTypeBean) child.getSerializableExtra("clockTypeBean")).getCTypeName());
        // Row 0 has no children and goes straight to the groups screen with its own bean.
        shadowOf(list).performItemClick(0);
        Intent leaf = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeskClockMainActivity.class.getName(), leaf.getComponent().getClassName());
        assertEquals(1, ((ClockTypeBean) leaf.getSerializableExtra("clockTypeBean")).getCTypeID());
    }

    @Test
    public void newGroupWithThreeTimesOnTwoDaysIsSavedAndListed() {
        DeskClockMainActivity main = groups(medicine);
        // No group yet: SetAlarm opens at once, for a new group.
        SetAlarm set = open(shadowOf(main).getNextStartedActivity());
        // Adds 07:30, 08:30 and 09:30 one at a time through the time picker.
        for (int h = 7; h <= 9; h++) {
            addTime(set, h, 30);
        }
        // Ticks Monday (0) and Wednesday (2), giving the repeat code 1 | 4 = 5 that is asserted
        // for every row.
        pickDays(set, 0, 2);
        set.findViewById(R.id.alarm_save).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(set.isFinishing());
        List<Alarm> rows = rows();
        assertEquals(3, rows.size());
        for (Alarm row : rows) {
            assertEquals(rows.get(0).group_id, row.group_id);
            assertEquals(5, row.daysOfWeek.getCoded());
            assertEquals("用药提醒", row.categoryitemname);
            assertTrue(row.enabled);
        }
        // A time that is not named gets a numbered default name by position, so the second row
        // carries the number 2.
        assertEquals("第2次测量", rows.get(1).checkname);
        // Monday 07:59: 07:30 comes again on Wednesday, 08:30 today.
        assertEquals(at(2030, 9, 7, 30), rows.get(0).time);
        assertEquals(at(2030, 7, 8, 30), rows.get(1).time);
        // The AlarmManager holds the earliest of the three coming times, today's 08:30.
        assertEquals(at(2030, 7, 8, 30), alarmManager().peekNextScheduledAlarm().getTriggerAtMs());

        ListView list = main.findViewById(R.id.alarms_list);
        shadowOf(list).populateItems();
        // The three rows share one group_id, so the groups list shows a single row with the last
        // time in timeDisplay3 and the days as text.
        assertEquals(1, list.getCount());
        assertEquals("09:30", text(list.getChildAt(0), R.id.timeDisplay3));
        assertEquals("周一、周三", text(list.getChildAt(0), R.id.daysOfWeek));
    }

    @Test
    public void groupIsEditedFromItsRow() {
        // The group is written straight to the store so that SetAlarm opens on the edit path, from
        // the group's row.
        int group = saveGroup(1, 7, 30, 8, 30, 9, 30);
        DeskClockMainActivity main = groups(medicine);
        ListView list = main.findViewById(R.id.alarms_list);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        SetAlarm set = open(shadowOf(main).getNextStartedActivity());

        // Rename the first time, move the second to 10:15, delete the third.
        clickTimeRow(set, 0, R.id.txt_alarm_edit_count);
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.edt_alarm_count)).setText("早饭前");
        nameDialog.findViewById(R.id.btn_alarm_count_sure).performClick();
        ShadowLooper.idleMainLooper();
        clickTimeRow(set, 1, R.id.txt_alarm_edit_time);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(10, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        clickTimeRow(set, 2, R.id.txt_delete_remind);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_alarm_sure).performClick();
        ShadowLooper.idleMainLooper();
        // Deleting a time removes its row from the store at once, before save, which is why rows()
        // already counts two.
        assertEquals(2, timeList(set).getCount());
        assertEquals(2, rows().size());

        // After save the moved time stays in the same group, and the groups list shows 10:15 as
        // the group's second time.
        set.findViewById(R.id.alarm_save).performClick();
        ShadowLooper.idleMainLooper();
        List<Alarm> rows = rows();
        assertEquals("早饭前", rows.get(0).checkname);
        assertEquals(10, rows.get(1).hour);
        assertEquals(15, rows.get(1).minutes);
        assertEquals(group, rows.get(1).group_id);
        assertEquals("10:15", text(listed(main).getChildAt(0), R.id.timeDisplay2));
    }

    @Test
    public void aRecycledRowShowsOnlyTheTimesOfItsOwnGroup() {
        // Two groups of category 1: the first has three times and the second has one.
        saveGroup(1, 7, 30, 8, 30, 9, 30);
        saveGroup(1, 12, 0);
        ListView list = listed(groups(medicine));
        // getView(1, row, list) hands the three-time row back as convertView; because the second
        // group has one time, timeDisplay2 and timeDisplay3 must come back empty rather than keep
        // 08:30 and 09:30.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("09:30", text(row, R.id.timeDisplay3));
        row = list.getAdapter().getView(1, row, list);
        assertEquals("12:00", text(row, R.id.timeDisplay));
        assertEquals("", text(row, R.id.timeDisplay2) + text(row, R.id.timeDisplay3));

        // MyAlarmActivity's adapter is checked the same way, through its categoryitem_ fields.
        ListView all = Robolectric.buildActivity(MyAlarmActivity.class).setup().get().findViewById(R.id.list_alarms);
        row = all.getAdapter().getView(1, all.getAdapter().getView(0, null, all), all);
        assertEquals("12:00", text(row, R.id.categoryitem_timeDisplay));
        assertEquals("", text(row, R.id.categoryitem_timeDisplay2) + text(row, R.id.categoryitem_timeDisplay3));
    }

    @Test
    public void switchDisablesAndEnablesTheWholeGroup() {
        saveGroup(1, 7, 30, 9, 30);
        DeskClockMainActivity main = groups(medicine);
        // The indicator switches every row of the group, not only the shown time; with all of them
        // off, no alert stays scheduled.
        listed(main).getChildAt(0).findViewById(R.id.indicator).performClick();
        ShadowLooper.idleMainLooper();
        for (Alarm row : rows()) {
            assertFalse(row.enabled);
        }
        assertNull(alarmManager().peekNextScheduledAlarm());
        assertEquals(R.drawable.ic_indicator_off, drawable(listed(main).getChildAt(0), R.id.bar_onoff));

        listed(main).getChildAt(0).findViewById(R.id.indicator).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(rows().get(1).enabled);
        // Monday 07:59:30: the first time, 07:30, is next on Tuesday.
        assertEquals("闹钟将在23小时30分钟后提醒", ShadowToast.getTextOfLatestToast());
        // The toast counts to the group's first time, but the alert that is set is the earliest
        // time still to come, 09:30 today.
        assertEquals(at(2030, 7, 9, 30), alarmManager().peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void longPressDeletesTheGroupAfterTheConfirm() {
        saveGroup(1, 7, 30, 9, 30);
        DeskClockMainActivity main = groups(medicine);
        ListView list = listed(main);
        // The long-click listener is called directly with row 0's view, and the confirm's left
        // button deletes.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除这组闹钟吗？", text(confirm.getWindow().getDecorView(), R.id.id_dialog_content));
        confirm.findViewById(R.id.id_dialog_btn_left).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, rows().size());
        assertEquals(0, listed(main).getCount());
        assertNull(alarmManager().peekNextScheduledAlarm());
        // Once the category's only group is gone, its isClockDate mark is cleared; reading it with
        // true as the default makes a missing key fail too.
        assertFalse(app.getSharedPreferences("UserLoadInfo_Pre", Context.MODE_PRIVATE)
                .getBoolean("isClockDate_1_1001", true));
    }

    @Test
    public void setAlarmDeleteRemovesTheGroup() {
        saveGroup(1, 7, 30);
        DeskClockMainActivity main = groups(medicine);
        shadowOf(listed(main)).performItemClick(0);
        SetAlarm set = open(shadowOf(main).getNextStartedActivity());
        // alarm_delete asks for the same confirm, and its left button deletes the group and
        // finishes SetAlarm.
        set.findViewById(R.id.alarm_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_dialog_btn_left).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(set.isFinishing());
        assertEquals(0, rows().size());
    }

    @Test
    public void myAlarmsListsEveryGroupOfThePatientAndHospital() {
        MyAlarmActivity empty = Robolectric.buildActivity(MyAlarmActivity.class).setup().get();
        // Built before any row exists, the screen shows its empty text.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.alarm_tv_none).getVisibility());

        saveGroup(1, 7, 30);
        saveGroup(1, 12, 0);
        saveGroup(3, 20, 0);
        // A row of patient 1002 in group 99 must not show, so three groups are listed: two of
        // category 1 and the category 3 group at position 2.
        Alarm other = new Alarm(1002, 7, 1, "用药提醒");
        other.group_id = 99;
        Alarms.addAlarm(app, other);
        MyAlarmActivity mine = Robolectric.buildActivity(MyAlarmActivity.class).setup().get();
        assertEquals(View.GONE, mine.findViewById(R.id.alarm_tv_none).getVisibility());
        ListView list = mine.findViewById(R.id.list_alarms);
        shadowOf(list).populateItems();
        assertEquals(3, list.getCount());
        assertEquals("用药提醒", text(list.getChildAt(0), R.id.tv_categoryitemname_title));
        assertEquals("血压测量", text(list.getChildAt(2), R.id.tv_categoryitemname_title));
        shadowOf(list).performItemClick(2);
        Intent edit = shadowOf(mine).getNextStartedActivity();
        assertEquals(SetAlarm.class.getName(), edit.getComponent().getClassName());
        // A group's row opens SetAlarm with its category number in CateGoryItemValue.
        assertEquals(3, edit.getIntExtra("CateGoryItemValue", -1));

        // Deleting one of the two medicine groups keeps the category's mark.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.id_dialog_btn_left).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(list).populateItems();
        // The list is read again from the activity after the delete has been idled through.
        assertEquals(2, ((ListView) mine.findViewById(R.id.list_alarms)).getCount());
        assertTrue(app.getSharedPreferences("UserLoadInfo_Pre", Context.MODE_PRIVATE)
                .getBoolean("isClockDate_1_1001", false));
    }

    @Test
    public void theSetAlertReachesAlermReceiverAtItsTime() {
        // From 07:59:30 an 08:30 alarm is 30 minutes 30 seconds away: idling 30 minutes stops at
        // 08:29:30 with no toast, and one more minute passes 08:30 and shows the receiver's toast.
        saveGroup(1, 8, 30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals("30分", ShadowToast.getTextOfLatestToast());

        // Once delivered, the next alert is set: none after a one-time group, Saturday's after
        // Tuesday's for a group on 周二、周六.
        assertEquals(List.of(), alerts());
        Alarm row = rows().get(0);
        // 2 | 32 sets bits 1 and 5, Tuesday and Saturday; a day of idling from Monday 08:30:30
        // passes Tuesday's 08:30, after which only Saturday the 12th is left set.
        row.daysOfWeek = new Alarm.DaysOfWeek(2 | 32);
        Alarms.setAlarm(app, row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));
        assertEquals(List.of(at(2030, 12, 8, 30)), alerts());
    }

    @Test
    public void setAlarmRefusesAnEmptyGroupAndLongNames() {
        // A new group (Group_id -1) with an empty time list: save shows a toast and SetAlarm stays
        // open.
        SetAlarm set = open(new Intent(app, SetAlarm.class).putExtra("Group_id", -1)
                .putExtra("alarmList", new ArrayList<Alarm>()).putExtra("CateGoryItemValue", 1)
                .putExtra("CateGoryItemName", "用药提醒"));
        set.findViewById(R.id.alarm_save).performClick();
        assertEquals("您还没有设置闹钟时间,请设置!", ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());

        addTime(set, 7, 30);
        clickTimeRow(set, 0, R.id.txt_alarm_edit_count);
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.edt_alarm_count)).setText("一二三四五六七八九十一二三四五六");
        nameDialog.findViewById(R.id.btn_alarm_count_sure).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(nameDialog.isShowing());
        assertEquals("第1次测量", text(timeList(set).getChildAt(0), R.id.txt_measure_count));
    }

    // --- helpers -------------------------------------------------------------------------------

    /** Saves one group of the patient through the store, as SetAlarm does; returns its id. */
    private int saveGroup(int category, int... hourMinutes) {
        // The new group takes Alarms.getMax_id plus one; hourMinutes is read as hour and minute
        // pairs, and an odd count throws ArrayIndexOutOfBoundsException on the last minute read.
        int group = Alarms.getMax_id(app) + 1;
        for (int i = 0; i < hourMinutes.length; i += 2) {
            // Category 1 rows get the medicine name, and every other category gets the second
            // name.
            Alarm alarm = new Alarm(1001, 7, category, category == 1 ? "用药提醒" : "血压测量");
            alarm.hour = hourMinutes[i];
            alarm.minutes = hourMinutes[i + 1];
            alarm.enabled = true;
            alarm.group_id = group;
            // Times are numbered from 1 in the order given, matching the default names SetAlarm
            // gives.
            alarm.checkname = "第" + (i / 2 + 1) + "次测量";
            Alarms.addAlarm(app, alarm);
        }
        return group;
    }

    private DeskClockMainActivity groups(ClockTypeBean type) {
        // The bean goes in as the clockTypeBean extra, the same key the category screens put it
        // under.
        Intent intent = new Intent(app, DeskClockMainActivity.class).putExtra("clockTypeBean", type);
        return Robolectric.buildActivity(DeskClockMainActivity.class, intent).setup().get();
    }

    private static ListView listed(DeskClockMainActivity main) {
        ListView list = main.findViewById(R.id.alarms_list);
        // populateItems lays out the rows so that getChildAt returns views for the shown
        // positions.
        shadowOf(list).populateItems();
        return list;
    }

    private static SetAlarm open(Intent intent) {
        // The activity is made visible before use, and the idle runs work posted while it was
        // created.
        SetAlarm set = Robolectric.buildActivity(SetAlarm.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return set;
    }

    private static ListView timeList(SetAlarm set) {
        // Idles first so that the list reflects the last dialog action before it is read.
        ShadowLooper.idleMainLooper();
        return set.findViewById(R.id.list_alarm_time);
    }

    private static void addTime(SetAlarm set, int hour, int minute) {
        set.findViewById(R.id.btn_add_alarm_time).performClick();
        // The add button opens a TimePickerDialog; its positive button adds the picked time.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void clickTimeRow(SetAlarm set, int position, int action) {
        // Clicking a time row opens an action dialog, and action chooses which of its views is
        // clicked.
        shadowOf(timeList(set)).performItemClick(position);
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Ticks the given weekdays (0 = Monday) in the repeat dialog and confirms. */
    private static void pickDays(SetAlarm set, int... days) {
        // Row 5 of SetAlarm's own list opens the repeat days dialog.
        shadowOf(set.getListView()).performItemClick(5);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int day : days) {
            shadowOf(dialog.getListView()).performItemClick(day);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private List<Alarm> rows() {
        List<Alarm> rows = new ArrayList<>();
        // The query has no selection, so rows of every patient and group come back.
        try (Cursor c = app.getContentResolver().query(Alarm.Columns.CONTENT_URI, null, null, null, null)) {
            while (c.moveToNext()) {
                rows.add(new Alarm(c));
            }
        }
        return rows;
    }

    private ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** The alerts set for AlermReceiver (the log saver's alarms run on elapsed time). */
    private List<Long> alerts() {
        return alarmManager().getScheduledAlarms().stream().filter(a -> a.getType() == AlarmManager.RTC_WAKEUP)
                .map(ShadowAlarmManager.ScheduledAlarm::getTriggerAtMs).collect(Collectors.toList());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int drawable(View root, int id) {
        // Returns the resource id the ImageView's drawable was loaded from, to compare with
        // R.drawable ids.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
