/*
 * Four Robolectric tests over the app's local stores and its settings helper. Messages, measure
 * plans, user info, schedule stages, task items and attachments are each written through their
 * managers and read back by the same ids. ToolHelp is checked with no hospital saved: it has no
 * server info, and its settings zip download reports back through a Handler. A hand-built
 * version-1 database is opened through NetHospitalDBHelper, and its tables must then match a fresh
 * schema from NetHospitalDBCreator. The ToolHelp test clears that class's static instance before
 * and after it runs, so it builds its own and leaves none behind.
 */
package com.calvidor.managementlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calvidor.managementlib.Manager.ItemAttachmentManager;
import com.calvidor.managementlib.Manager.MeasurPlanManager;
import com.calvidor.managementlib.Manager.NewMsgSummaryManager;
import com.calvidor.managementlib.Manager.ScheduleStagesManager;
import com.calvidor.managementlib.Manager.TaskItemsManager;
import com.calvidor.managementlib.Manager.UserInfoManager;
import com.calvidor.managementlib.bean.FunctionMsgTypes;
import com.calvidor.managementlib.bean.ItemAttachmentList;
import com.calvidor.managementlib.bean.MeasurePlan;
import com.calvidor.managementlib.bean.NewMsgSummary;
import com.calvidor.managementlib.bean.ScheduleStages;
import com.calvidor.managementlib.bean.TaskItems;
import com.calvidor.managementlib.bean.UserInfo;
import com.calvidor.managementlib.db.NetHospitalDBCreator;
import com.calvidor.managementlib.db.NetHospitalDBHelper;
import com.calvidor.managementlib.utils.ToolHelp;
import com.calvidor.zoneapp.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.Map;
import java.util.TreeSet;

/** The local stores the app keeps: each saves and reads back; the SQL schema upgrades whole. */
@RunWith(RobolectricTestRunner.class)
public class ManagementlibStoresTest {

    /**
     * The application from Robolectric; every manager here that takes a context gets this one.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void messageStoreSavesReadsAndMarksRead() {
        NewMsgSummaryManager store = new NewMsgSummaryManager(context);
        // Two messages with the same hospital, user and type, differing in AchiveId, title and a
        // create time one minute apart (i * 60000 ms), so the read order can be observed.
        for (int i = 1; i <= 2; i++) {
            NewMsgSummary m = new NewMsgSummary();
            m.setHospitalID(9);
            m.setUserId(1001);
            m.setAchiveId(i);
            m.setTypeId(30);
            m.setParentId(30);
            m.setTitle("血压 " + i);
            m.setCreateTime(new Date(1765929600000L + i * 60000L));
            assertTrue(store.saveMsgSummary(m));
        }
        java.util.List<NewMsgSummary> found = store.getMsgSummary(9, 1001,
                Arrays.asList(new FunctionMsgTypes("30", "")));
        // The message saved second (i = 2, later create time) comes back at index 0, so
        // getMsgSummary returns the newer message first.
        assertEquals("血压 2", found.get(0).getTitle());
        assertEquals(2, found.size());
        // After setAllMessageRead for hospital 9 and user 1001, the entry at index 1 (the older
        // message) has IsRead 1.
        store.setAllMessageRead(9, 1001);
        assertEquals(1, store.getMsgSummary(9, 1001, Arrays.asList(new FunctionMsgTypes("30", ""))).get(1).getIsRead());
    }

    @Test
    public void measurePlanUserAndScheduleStoresReadBack() {
        MeasurePlan plan = new MeasurePlan();
        plan.setHospitalID(9);
        plan.setUserID(1001);
        plan.setMSID(5);
        plan.setMeasureStartDate("2026-12-01");
        plan.setMeasureEndDate("2026-12-31");
        MeasurPlanManager plans = new MeasurPlanManager(context);
        assertTrue(plans.saveMeasurePlan(plan));
        // The plan is read back by hospital and user id alone; MSID 5 shows it is the saved row.
        assertEquals(5, plans.getMeasurePlan(9, 1001).get(0).getMSID());

        UserInfo user = new UserInfo();
        user.setiUserID(1001);
        user.setMemberName("张三");
        UserInfoManager users = new UserInfoManager(context);
        assertTrue(users.saveUserInfo(user));
        assertEquals("张三", users.getUserInfoByiUserID(1001).get(0).getMemberName());

        ScheduleStages stage = new ScheduleStages();
        stage.setPatientId(1001);
        stage.setStageName("第一阶段");
        // ScheduleStagesManager, TaskItemsManager and ItemAttachmentManager are built without a
        // context. Each saves under a patient id and a month key string and reads back with the
        // same pair.
        new ScheduleStagesManager().saveAndUpdateStagesMsg(stage, "2026-12");
        assertEquals("第一阶段", new ScheduleStagesManager().getScheduleStagesList(1001, "2026-12").get(0).getStageName());

        TaskItems task = new TaskItems();
        task.setPatientId(1001);
        task.setTaskName("测量血压");
        new TaskItemsManager().saveTaskItemsList(task, "2026-12");
        // Only the count is checked for task items, not the task name.
        assertEquals(1, new TaskItemsManager().getTaskItemsListByPersionId(1001, "2026-12").size());

        ItemAttachmentList done = new ItemAttachmentList();
        done.setPatientId(1001);
        done.setTaskItemId(11);
        // The create time is given as a string in the /Date(millis+offset)/ form rather than as a
        // Date.
        done.setCreateTime("/Date(1765929600000+0800)/");
        ItemAttachmentManager attachments = new ItemAttachmentManager();
        attachments.saveItemAttachment(done, "2026-12");
        Map<String, ItemAttachmentList> byDay = attachments.getItemAttachmentListMap(1001, "2026-12");
        assertEquals(1, byDay.size());
        // Only the key's tail is checked: it ends with ":patientId:taskItemId", here ":1001:11".
        assertTrue(byDay.keySet().iterator().next().endsWith(":1001:11"));
        // Deleting by patient id and month key leaves nothing to read back for that pair.
        attachments.deleteItemAttachment(1001, "2026-12");
        assertTrue(attachments.getItemAttachmentListMap(1001, "2026-12").isEmpty());
    }

    @Test
    public void withNoHospitalSavedYetThereIsNoServerInfoAndTheSettingsZipDownloadFails() throws Exception {
        // Clearing the static instance makes getInstance build a fresh ToolHelp for this test's
        // context; the finally block clears it again.
        ReflectionHelpers.setStaticField(ToolHelp.class, "instance", null);
        ToolHelp help = ToolHelp.getInstance(context);
        // With no hospital record saved, getServerInfo answers null.
        assertNull(help.getServerInfo());

        // Thread-safe holders, because the download can report from its own thread while await
        // polls from the test thread.
        List<Message> got = new CopyOnWriteArrayList<>();
        AtomicReference<Throwable> died = new AtomicReference<>();
        // the app's own handler would end the test JVM
        Thread.UncaughtExceptionHandler appHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Any uncaught exception is recorded instead of reaching the default handler; the test
        // later asserts that none was recorded.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> died.set(e));
        try {
            help.DownZipFile(context, 9, new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // The Message is copied because the original is recycled once handleMessage
                    // returns.
                    got.add(Message.obtain(msg));
                }
            });
            // Polls until either a reply arrives or some thread dies, so the test ends on both
            // outcomes.
            TestServer.await(() -> !got.isEmpty() || died.get() != null);
        } finally {
            // Restored in finally, so a failed await does not leave the recording handler
            // installed.
            Thread.setDefaultUncaughtExceptionHandler(appHandler);
            ReflectionHelpers.setStaticField(ToolHelp.class, "instance", null);
        }
        assertNull(died.get());
        // The first reply has what 9, the same value as the hospital id passed, and arg1 0, the
        // result the test name calls a failed download.
        assertEquals(9, got.get(0).what);
        assertEquals(0, got.get(0).arg1);
    }

    @Test
    public void version1DatabaseUpgradesToEveryTable() {
        NetHospitalDBCreator creator = new NetHospitalDBCreator();
        // A null path gives an in-memory database; creator.create fills it with the current
        // schema, whose table names become the expected set.
        SQLiteDatabase fresh = SQLiteDatabase.create(null);
        creator.create(fresh);
        TreeSet<String> expected = tables(fresh);

        // The file sits at the helper's own database name, so the helper opens this database
        // instead of creating a new one.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(creator.getName()), null);
        // The version-1 tables, with the columns the later steps copy or extend.
        old.execSQL("CREATE TABLE tb_user (XYSAccount VARCHAR(32) PRIMARY KEY, UserID INTEGER)");
        old.execSQL("CREATE TABLE tb_userloadrecord (Account TEXT, PassWord TEXT, IsSave INTEGER, HospitalID INTEGER, LoadDate DateTime)");
        old.execSQL("CREATE TABLE tb_config (Key VARCHAR(20) PRIMARY KEY, Value TEXT NOT NULL)");
        old.execSQL("CREATE TABLE tb_msgsummary (AchiveId LONG, PatientId LONG, PatientFullName TEXT, Description TEXT,"
                + " ArchiveType INTEGER, ArchiveTime DateTime, ViewUrl TEXT, IsRead INTEGER, HospitalID INTEGER, strMsgID TEXT)");
        old.execSQL("CREATE TABLE tb_hospitalinfo (HospitalID INTEGER PRIMARY KEY, HospitalName TEXT, EHospitalName TEXT,"
                + " MobileSiteUrl TEXT, HealthFunUrl TEXT, JyFunUrl TEXT, MessageTypeUrl TEXT, DoctorUrl TEXT)");
        // One row, so the upgrade can be shown to keep existing data.
        old.execSQL("INSERT INTO tb_hospitalinfo (HospitalID, HospitalName) VALUES (9, '第一医院')");
        // Stored version 1 is below creator.getVersion(), so opening the file through the helper
        // must upgrade it to that version.
        old.setVersion(1);
        old.close();

        SQLiteDatabase upgraded = NetHospitalDBHelper.getNetHospitalDBHelper(context).getWritableDatabase();
        // The version must have reached the creator's, and the table set must equal the fresh one.
        assertEquals(creator.getVersion(), upgraded.getVersion());
        assertEquals(expected, tables(upgraded));
        Cursor kept = upgraded.rawQuery("select HospitalName from tb_hospitalinfo where HospitalID = 9", null);
        assertTrue(kept.moveToFirst());
        assertEquals("第一医院", kept.getString(0));
        kept.close();
    }

    /**
     * The names go into a TreeSet so that two results compare equal whatever order the query
     * returns them in.
     */
    private static TreeSet<String> tables(SQLiteDatabase db) {
        TreeSet<String> names = new TreeSet<>();
        Cursor c = db.rawQuery("select name from sqlite_master where type='table' and name like 'tb_%' or name like 'mb_%'", null);
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        return names;
    }
}
