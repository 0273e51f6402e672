/*
 * Drives the message features end to end: the launcher settings download, the message centre list,
 * the per-type message page, the puller that fetches and stores messages, and the push service.
 * Every test starts from the same signed-in state. Messages pulled from the server land in the
 * local NewMsgSummary table, and saved() reads them back ordered by archive id. Requests are
 * checked by path, host and parameters on the server. Because network work is asynchronous, steps
 * are gated by TestServer.await on files, rows or request counts.
 */
package com.calvidor.zoneapp.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.calvidor.managementlib.Manager.MessageTypeExtraManager;
import com.calvidor.managementlib.bean.NewMsgSummary;
import com.calvidor.managementlib.config.UrlConstant;
import com.calvidor.managementlib.utils.NethospitalUtil;
import com.calvidor.managementlib.utils.PreferenceUtils;
import com.calvidor.managementlib.utils.SharedPreferencesUtils;
import com.calvidor.managementlib.utils.ToolHelp;
import com.calvidor.zoneapp.TestServer;
import com.baidu.android.pushservice.PushService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.calvidor.hxsdklib.ui.activity.BaseWebviewActivity;
import com.calvidor.managementlib.utils.Util;
import com.calvidor.zoneapp.Launch;
import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.Seed;
import com.calvidor.zoneapp.ui.activity.H5CommonActivity;
import com.calvidor.zoneapp.ui.activity.ServiceRecordActivity;
import com.calvidor.zoneapp.ui.activity.ServiceRecordWebviewActivity;
import com.calvidor.zoneapp.ui.fragment.ServiceRecordFragment;
import com.calvidor.zoneapp.utils.DateUtil;
import standin.StandInServer;

/**
 * Messages. Each test starts as a user would: on the first start the user picks the first hospital
 * the server lists (its message API and sites come with it, and the launcher downloads its settings
 * zip); then patient 1001 is signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Host of the chosen hospital's site: the settings zip and the archive RPC calls go here,
     * while message API calls go to a separate api host.
     */
    static final String SITE = "site.hospital-one.example";
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Clears the ToolHelp singleton so it is rebuilt for this test's server and hospital
        // instead of keeping values from an earlier test.
        ReflectionHelpers.setStaticField(ToolHelp.class, "instance", null);
        // Emptied so the URLs tests read from urlMap are the ones the launcher stores for the
        // hospital picked below, not leftovers.
        UrlConstant.urlMap.clear();
        server = TestServer.start();
        Launch.pick(0);
        // Must finish before the patient is seeded and activities open, since the message centre
        // builds its rows from these settings files.
        settings();
        Seed.patient(app, 1001);
    }

    @After
    public void tearDown() {
        Launch.closeDialogs();
        server.stop();
        ReflectionHelpers.setStaticField(ToolHelp.class, "instance", null);
    }

    /** The settings the launcher downloads for the chosen hospital. */
    void settings() throws Exception {
        String settings = NethospitalUtil.getFilesPath(app) + "/AppSettings_new/";
        // Waits for both unpacked XML files; the download and unpack run in the background after
        // the hospital is picked.
        TestServer.await(() -> new File(settings + "doctoradvise_new.xml").exists()
                && new File(settings + "MessageTypeList_new.xml").exists());
    }

    static List<NewMsgSummary> saved() {
        // Limited to hospital 101 and user 1001 and ordered by archive id, so index 0 is the
        // lowest id, 5001, and list positions are stable across tests.
        return DataSupport.where("hospitalid = ? and userid = ?", "101", "1001").order("achiveid").find(NewMsgSummary.class);
    }

    @Test
    public void launcherDownloadsTheSettingsZipOfTheChosenHospital() throws Exception {
        String settings = NethospitalUtil.getFilesPath(app) + "/AppSettings_new/";
        assertEquals(SITE, server.requests("/Downloads/AppSettings_new.zip").get(0).host);
        // Four entries in the advice grid file, matching the four rows the message centre shows.
        assertEquals(4, NethospitalUtil.getDoctorAdviseGridXmlParse(app, settings + "doctoradvise_new.xml").size());
        assertEquals("检查报告", NethospitalUtil.getMessageXmlParse(app, settings + "MessageTypeList_new.xml").get(33L).getName());
        // The zip itself is deleted once unpacked, so the test waits for it to disappear.
        TestServer.await(() -> !new File(NethospitalUtil.getFilesPath(app), "AppSettings_new.zip").exists());
    }

    /** The text a list row shows in one of its views. */
    static String text(ListView list, int row, int id) {
        TextView view = list.getAdapter().getView(row, null, list).findViewById(id);
        // A hidden view counts as empty text, so tests assert "" for a badge or content the row
        // hides.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void centreShowsRowsWithPulledMessagesAndItsMenuMarksAllReadAndDeletesAll() throws Exception {
        ServiceRecordActivity centre = Robolectric.buildActivity(ServiceRecordActivity.class).setup().get();
        ListView rows = centre.findViewById(R.id.lv_service_record);
        // Four rows exist before any message arrives, and still after delete-all below, so rows
        // come from the settings file rather than from stored messages.
        assertEquals(4, rows.getAdapter().getCount());
        // The pull starts when the centre opens; row 0 only gets content once it has finished and
        // been saved.
        TestServer.await(() -> text(rows, 0, R.id.doctoradvise_listview_item_tv_content).length() > 0);

        assertEquals("体征消息", text(rows, 0, R.id.doctoradvise_listview_item_tv_title));
        // Row 0 carries the unread count of its type, here two unread messages.
        assertEquals("2", text(rows, 0, R.id.doctoradvise_lisview_item_notread));
        assertEquals("血压 150/95 mmHg，结果：偏高", text(rows, 0, R.id.doctoradvise_listview_item_tv_content));
        assertEquals("结果:偏高", text(rows, 0, R.id.txt_result));
        assertFalse(text(rows, 0, R.id.doctoradvise_listview_item_tv_content_time).isEmpty());
        assertEquals("1", text(rows, 1, R.id.doctoradvise_lisview_item_notread));
        assertEquals("", text(rows, 2, R.id.doctoradvise_listview_item_tv_content)); // no 测量提醒 yet
        assertEquals("报告解读", text(rows, 3, R.id.doctoradvise_listview_item_tv_extern));

        // The right title-bar button opens a popup menu; the latest popup window is then searched
        // for the menu entries.
        centre.findViewById(R.id.btn_titlebar_right).performClick();
        Shadows.shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_remark_all).performClick();
        // With everything read, the unread badge is hidden and so reads as empty.
        assertEquals("", text(rows, 0, R.id.doctoradvise_lisview_item_notread));
        assertTrue(saved().stream().allMatch(m -> m.getIsRead() == 1));

        centre.findViewById(R.id.btn_titlebar_right).performClick();
        Shadows.shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete_all).performClick();
        assertTrue(saved().isEmpty());
        // Deleting all removes stored messages but keeps the rows, whose content is now blank.
        assertEquals(4, rows.getAdapter().getCount());
        assertEquals("", text(rows, 0, R.id.doctoradvise_listview_item_tv_content));
    }


    /** The centre opened (it pulls the patient's messages), and its row tapped. */
    MessageActivity openList(int row) throws Exception {
        ServiceRecordActivity centre = Robolectric.buildActivity(ServiceRecordActivity.class).setup().get();
        // Waits until all four pulled messages are stored, so the page opened next has its full
        // list.
        TestServer.await(() -> saved().size() == 4);
        ListView rows = centre.findViewById(R.id.lv_service_record);
        rows.performItemClick(null, row, row);
        // The tap only starts an intent; the test takes that intent and builds the MessageActivity
        // from it itself.
        Intent open = Shadows.shadowOf(centre).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(MessageActivity.class, open).setup().get();
    }

    @Test
    public void listTapOpensTheMessagePageAndMarksItReadHereAndOnTheServer() throws Exception {
        MessageActivity list = openList(0); // 体征消息
        ListView msgs = list.findViewById(R.id.list_message);
        assertEquals("体征消息", ((TextView) list.findViewById(R.id.myMessage)).getText().toString());
        // Row 0's type holds two messages, matching the badge count the centre showed.
        assertEquals(2, msgs.getAdapter().getCount());
        assertEquals("血压 150/95 mmHg，结果：偏高", text(msgs, 0, R.id.message_item_context));
        assertEquals("结果:偏高", text(msgs, 0, R.id.message_item_result));
        // A fresh message shows the unread marker before it is tapped.
        assertEquals(View.VISIBLE, msgs.getAdapter().getView(0, null, msgs).findViewById(R.id.message_item_notreadimg).getVisibility());

        msgs.performItemClick(null, 0, 0);
        Intent page = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(H5CommonActivity.class.getName(), page.getComponent().getClassName());
        NewMsgSummary first = saved().get(0);
        String h5 = UrlConstant.urlMap.get(UrlConstant.ChronicDiseaseH5); // the launcher's
        // Detail URL is the launcher's H5 base rewritten by changeWebUri with the message path,
        // followed by MeasureTime from the message's create time and a fromapp flag.
        assertEquals(NethospitalUtil.changeWebUri(h5, "/App/Message/Detail.html?id=5001") + "&MeasureTime="
                + DateUtil.formatDate(first.getCreateTime()) + "&fromapp", page.getStringExtra("url"));
        assertEquals(5001, page.getLongExtra("AchiveId", 0));
        assertEquals(101, page.getIntExtra("HospitalID", 0));
        assertEquals(1, page.getIntExtra("tabBg", 0));
        // Tapping one message marks every message of type 30 read, while the type 31 message stays
        // unread.
        assertTrue(saved().stream().filter(m -> m.getTypeId() == 30).allMatch(m -> m.getIsRead() == 1));
        assertEquals(0, saved().stream().filter(m -> m.getTypeId() == 31).findFirst().get().getIsRead());

        TestServer.await(() -> !server.requests("/Controllers/AppMessage/ChangeReadTime").isEmpty());
        // Two separate reports follow the tap, a read-time call and an RPC; both are asynchronous,
        // so the test waits for each.
        TestServer.await(() -> !server.rpcRequests(1433).isEmpty());
        StandInServer.Received readTime = server.requests("/Controllers/AppMessage/ChangeReadTime").get(0);
        // Read-time report goes to the message API host, while the RPC below goes to the site
        // host.
        assertEquals("api.hospital-one.example", readTime.host);
        assertEquals("30", readTime.params.get("TypeId"));
        // Read time sent is the tapped message's create time in the common date format, not the
        // time of the tap.
        assertEquals(Util.commonFormatDate(first.getCreateTime()), readTime.params.get("ReadTime"));
        assertEquals(5001, server.rpcRequests(1433).get(0).rpc.getLongValue("ArchiveId"));
        assertEquals(SITE, server.rpcRequests(1433).get(0).host);
    }

    @Test
    public void listSearchesMarksCheckedReadGroupsAndDeletesItsMessages() throws Exception {
        MessageActivity list = openList(0);
        ListView msgs = list.findViewById(R.id.list_message);
        EditText search = list.findViewById(R.id.et_search);
        search.setText("血糖");
        // Search filters the list as the text changes: one of the two messages matches, and
        // clearing the text brings both back.
        assertEquals(1, msgs.getAdapter().getCount());
        search.setText("");
        assertEquals(2, msgs.getAdapter().getCount());

        // Long press switches the page into selection mode, which shows the check-all button.
        msgs.getOnItemLongClickListener().onItemLongClick(msgs, null, 0, 0);
        Button checkAll = list.findViewById(R.id.btn_message_all_check);
        assertEquals(View.VISIBLE, checkAll.getVisibility());
        checkAll.performClick();
        // After checking all, the button offers to undo the selection.
        assertEquals("取消全选", checkAll.getText().toString());
        list.findViewById(R.id.btn_message_remark).performClick();
        assertTrue(saved().stream().filter(m -> m.getTypeId() == 30).allMatch(m -> m.getIsRead() == 1));
        // Marking read leaves selection mode, hiding the check-all button again.
        assertEquals(View.GONE, checkAll.getVisibility());

        list.findViewById(R.id.btn_message_add).performClick();
        // The menu's delete-all removes only this type's messages, which is why two stored
        // messages remain.
        Shadows.shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete_all).performClick();
        assertEquals(0, msgs.getAdapter().getCount());
        assertEquals(2, saved().size()); // 服药提醒 and 检查报告 stay
    }

    @Test
    public void groupedListShowsOneRowPerTypeAndOpensIt() throws Exception {
        MessageActivity list = openList(3); // 报告及检查, openmode 2
        ListView msgs = list.findViewById(R.id.list_message);
        Button type = list.findViewById(R.id.btn_type);
        assertEquals(View.VISIBLE, type.getVisibility());
        // The type button switches to a grouped view with one row per message type, its title
        // ending in the count.
        type.performClick();
        assertEquals(1, msgs.getAdapter().getCount());
        assertEquals("检查报告(1)", text(msgs, 0, R.id.message_item_title));

        msgs.performItemClick(null, 0, 0);
        // Opening a group shows that type's messages and names the type in the page header.
        assertEquals("消息[检查报告]", ((TextView) list.findViewById(R.id.myMessage)).getText().toString());
        assertEquals("您的血常规报告已出", text(msgs, 0, R.id.message_item_context));
        // Back inside a group returns to the grouped view instead of closing the page.
        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("检查报告(1)", text(msgs, 0, R.id.message_item_title));
        assertFalse(list.isFinishing());
    }

    @Test
    public void closingAGroupBringsBackTheModeToggle() throws Exception {
        MessageActivity list = openList(3); // 报告及检查, openmode 2
        Button type = list.findViewById(R.id.btn_type);
        type.performClick();
        ((ListView) list.findViewById(R.id.list_message)).performItemClick(null, 0, 0);
        // Type button is hidden while a group is open and returns once back leaves it.
        assertEquals(View.GONE, type.getVisibility());
        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, type.getVisibility());
    }


    @Test
    public void webviewActivityHostsTheFragmentItsExtrasName() throws Exception {
        Intent intent = new Intent(app, ServiceRecordWebviewActivity.class);
        intent.putExtra("webUrl", "http://h5.hospital-one.example/App/Record.html");
        intent.putExtra(BaseWebviewActivity.CLASSNAME, ServiceRecordFragment.class.getName());
        ServiceRecordWebviewActivity host = Robolectric.buildActivity(ServiceRecordWebviewActivity.class, intent).setup().get();
        // Fragment is looked up in the container id of the library's base webview layout, where
        // the host places the class named by the CLASSNAME extra.
        Fragment hosted = host.getSupportFragmentManager().findFragmentById(com.calvidor.hxsdklib.R.id.id_content);
        assertTrue(hosted instanceof ServiceRecordFragment);
        // URL reaches the fragment through its arguments, under the same webUrl key as the intent
        // extra.
        assertEquals("http://h5.hospital-one.example/App/Record.html", hosted.getArguments().getString("webUrl"));
        assertEquals(4, ((ListView) host.findViewById(R.id.lv_service_record)).getAdapter().getCount());
    }

    @Test
    public void pullSavesTheUsersMessagesAndReadTimesAndBroadcasts() throws Exception {
        String api = UrlConstant.urlMap.get(UrlConstant.NHMessageWebAPI); // the hospital's
        MessagePuller puller = MessagePuller.getInstance(app);
        // Read times are fetched before the pull; the type 31 extra awaited below is one of the
        // values they produce.
        puller.getMessageReadTime(api, 1001);
        puller.pullAllMessages(api, 1001);

        // All three conditions are awaited together because the stores, the type extras and the
        // requests finish independently.
        TestServer.await(() -> saved().size() == 4 && MessageTypeExtraManager.getInstance().getMessageTypeExtra(1001, 31) != null
                && server.requests("/Controllers/AppMessage/SelectMessage").size() == 10);
        List<NewMsgSummary> msgs = saved();
        assertEquals(5001, msgs.get(0).getAchiveId());
        assertEquals(5004, msgs.get(3).getAchiveId()); // sent to every user (UserId 0)
        // Stored Wsurl is the server's relative path prefixed with the H5 host, as in the pushed
        // message below.
        assertEquals("http://h5.hospital-one.example/App/Message/Detail.html?id=5001", msgs.get(0).getWsurl());
        assertEquals(0, msgs.get(0).getIsRead());
        assertEquals(10, server.requests("/Controllers/AppMessage/SelectMessage").size());
        assertEquals("api.hospital-one.example", server.requests("/Controllers/AppMessage/SelectMessage").get(0).host);
        // At least one MessageService.RcvMsg broadcast tells listeners new messages were saved.
        Intent rcv = Shadows.shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "MessageService.RcvMsg".equals(i.getAction())).findFirst().orElse(null);
        assertNotNull(rcv);

        // The next pull starts where this one ended: nothing new.
        String last = PreferenceUtils.getPrefString(app, "PullMessageLastTime_1001", "");
        assertFalse(last.isEmpty());
        puller.pullAllMessages(api, 1001);
        TestServer.await(() -> server.requests("/Controllers/AppMessage/SelectMessage").size() == 20);
        // Second pull makes another ten requests; the last one starts at the time the first pull
        // stored, and the store still holds four messages, so nothing is duplicated.
        assertEquals(last, server.requests("/Controllers/AppMessage/SelectMessage").get(19).params.get("StartTime"));
        assertEquals(4, saved().size());
    }

    @Test
    public void aPullThatFailsIsAskedAgainFromItsBeginning() throws Exception {
        String api = UrlConstant.urlMap.get(UrlConstant.NHMessageWebAPI);
        MessagePuller puller = MessagePuller.getInstance(app);
        // Server stopped, so every request in the pull fails.
        server.stop(); // every request fails
        puller.pullAllMessages(api, 1001);
        // Read right after the call, this is the window end the pull stored when it started.
        String end = PreferenceUtils.getPrefString(app, "PullMessageLastTime_1001", "");
        TestServer.await(() -> !end.equals(PreferenceUtils.getPrefString(app, "PullMessageLastTime_1001", "")));
        String begin = PreferenceUtils.getPrefString(app, "PullMessageLastTime_1001", "");
        // After the failure the stored time is set back to the window's start; plain string
        // comparison orders these timestamps because they share one fixed-width format.
        assertTrue(begin.compareTo(end) < 0);

        server = TestServer.start();
        puller.pullAllMessages(api, 1001);
        TestServer.await(() -> saved().size() == 4);
        // The retry's first request starts from that restored beginning, so nothing from the
        // failed window is skipped.
        assertEquals(begin, server.requests("/Controllers/AppMessage/SelectMessage").get(0).params.get("StartTime"));
    }

    @Test
    public void theFirstPullComparesEveryMessageOfAListWithTheReadTime() throws Exception {
        String now = DateUtil.getCurrentTime();
        // Stored read time is now, so every message created before it counts as read.
        SharedPreferencesUtils.put(app, MessagePuller.KEY_OLD_MSG_MAXDATE, now);
        // Pulls only type 30 over a window from the year 2000 up to now.
        MessagePuller.getInstance(app).pullMessages(UrlConstant.urlMap.get(UrlConstant.NHMessageWebAPI), 1001, 30,
                "2000-01-01 00:00:00", now, 0, 200);
        TestServer.await(() -> saved().size() == 2);
        // both were created before the stored read time
        assertEquals(1, saved().get(0).getIsRead());
        assertEquals(1, saved().get(1).getIsRead());
    }

    @Test
    public void pushServiceBindsAndHandsPushedMessagesToTheReceiver() throws Exception {
        // The app's start (BDPushUtils) asked for the push service; the host runs it.
        Intent start = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), start.getComponent().getClassName());
        ServiceController<PushService> service = Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
        ServiceRecordActivity centre = Robolectric.buildActivity(ServiceRecordActivity.class).setup().get();
        ListView rows = centre.findViewById(R.id.lv_service_record);
        TestServer.await(() -> saved().size() == 4);
        try {
            // A stored channelId shows the service has bound, so pushes can be delivered.
            TestServer.await(() -> !PreferenceUtils.getPrefString(app, "channelId", "").isEmpty());

            String message = "{\"description\":\"//app/member/archive\",\"custom_content\":{\"Id\":6001,"
                    + "\"UserId\":1001,\"TypeId\":32,\"OldTypeId\":32,\"ParentId\":32,\"ClientId\":10007,"
                    + "\"CreateTime\":\"2026-03-02 15:30:00\",\"Title\":\"测量提醒\",\"Description\":\"请测量血压\","
                    + "\"Wsurl\":\"/App/Message/Detail.html?id=6001\",\"AppParam\":\"UserType=2\"}}";
            // only archive messages are kept
            post("http://push.example/Push/Send", "message=" + URLEncoder.encode(message.replace("//app/member/archive", "//app/other").replace("6001", "6002"), "UTF-8"));
            // The genuine archive message, sent after the one with another description that must
            // be ignored.
            post("http://push.example/Push/Send", "message=" + URLEncoder.encode(message, "UTF-8"));

            TestServer.await(() -> saved().size() == 5);
            // After main-thread work runs, the count is still five, so the ignored push was not
            // saved late.
            ShadowLooper.idleMainLooper();
            assertEquals(5, saved().size());
            NewMsgSummary pushed = saved().get(4);
            assertEquals(6001, pushed.getAchiveId());
            assertEquals(1, pushed.getIsRead()); // UserType=2: already read elsewhere
            assertTrue(Shadows.shadowOf(app).getBroadcastIntents().stream()
                    .anyMatch(i -> "MessageService.RcvMsg".equals(i.getAction()) && i.getLongExtra("id", 0) == 6001
                            && "2026-03-02 15:30".equals(i.getStringExtra("createTime"))));
            assertFalse(PreferenceUtils.getPrefString(app, "PullMessageLastTime_1001", "").isEmpty());
            // Row 2 was empty before; the pushed message now fills it.
            assertEquals("请测量血压", text(rows, 2, R.id.doctoradvise_listview_item_tv_content));
        } finally {
            // In finally so the service is destroyed even when an assertion above fails.
            service.destroy();
        }
    }

    /**
     * Sends a form-encoded POST to the push endpoint and fails the test unless it answers 200.
     */
    static void post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
