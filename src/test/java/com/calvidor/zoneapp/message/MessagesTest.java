package com.calvidor.zoneapp.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.calvidor.managementlib.Manager.MessageTypeExtraManager;
import com.calvidor.managementlib.bean.HospitalInfo;
import com.calvidor.managementlib.bean.NewMsgSummary;
import com.calvidor.managementlib.bean.UserInfo;
import com.calvidor.managementlib.config.UrlConstant;
import com.calvidor.managementlib.utils.NethospitalUtil;
import com.calvidor.managementlib.utils.PreferenceUtils;
import com.calvidor.managementlib.utils.ToolHelp;
import com.calvidor.zoneapp.TestServer;
import com.calvidor.zoneapp.ui.activity.GuideActivity;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import standin.StandInServer;

/** Messages: the settings zip, pulling from the message API, push. Patient 1001 at hospital 7. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    static final String MESSAGE_API = "http://message.example/NHMessageWebAPI";
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        seed(app);
    }

    @After
    public void tearDown() {
        server.stop();
        resetToolHelp();
        UrlConstant.urlMap.remove(UrlConstant.NHMessageWebAPI);
        UrlConstant.urlMap.remove(UrlConstant.ChronicDiseaseH5);
    }

    /** The signed-in patient and the chosen hospital, as ToolHelp reads them. */
    static void seed(Application app) throws Exception {
        resetToolHelp();
        new HospitalInfo("P7", 1, 0, 0, 7, "", "", "", "", "", "", "http://site.example/", "第七医院").save();
        app.getSharedPreferences("MessageServiceByInfo", 0).edit().putInt("HospitalID", 7).commit();
        UserInfo user = new UserInfo();
        user.setiUserID(1001);
        ToolHelp.getInstance(app).setUserInfo(user);
        UrlConstant.urlMap.put(UrlConstant.NHMessageWebAPI, MESSAGE_API);
    }

    static void resetToolHelp() {
        ReflectionHelpers.setStaticField(ToolHelp.class, "instance", null);
    }

    static List<NewMsgSummary> saved() {
        return DataSupport.where("hospitalid = ? and userid = ?", "7", "1001").order("achiveid").find(NewMsgSummary.class);
    }

    @Test
    public void launcherDownloadsTheSettingsZipOfTheChosenHospital() throws Exception {
        Robolectric.buildActivity(GuideActivity.class).setup();

        String settings = NethospitalUtil.getFilesPath(app) + "/AppSettings_new/";
        TestServer.await(() -> new File(settings + "doctoradvise_new.xml").exists()
                && new File(settings + "MessageTypeList_new.xml").exists());
        assertEquals("site.example", server.requests("/Downloads/AppSettings_new.zip").get(0).host);
        assertEquals(4, NethospitalUtil.getDoctorAdviseGridXmlParse(app, settings + "doctoradvise_new.xml").size());
        assertEquals("检查报告", NethospitalUtil.getMessageXmlParse(app, settings + "MessageTypeList_new.xml").get(33L).getName());
        TestServer.await(() -> !new File(NethospitalUtil.getFilesPath(app), "AppSettings_new.zip").exists());
    }

    @Test
    public void pullSavesTheUsersMessagesAndReadTimesAndBroadcasts() throws Exception {
        UrlConstant.urlMap.put(UrlConstant.ChronicDiseaseH5, "http://h5.example/H5");
        MessagePuller puller = MessagePuller.getInstance(app);
        puller.getMessageReadTime(MESSAGE_API, 1001);
        puller.pullAllMessages(MESSAGE_API, 1001);

        TestServer.await(() -> saved().size() == 4 && MessageTypeExtraManager.getInstance().getMessageTypeExtra(1001, 31) != null);
        List<NewMsgSummary> msgs = saved();
        assertEquals(5001, msgs.get(0).getAchiveId());
        assertEquals(5004, msgs.get(3).getAchiveId()); // sent to every user (UserId 0)
        assertEquals("http://h5.example/H5/App/Message/Detail.html?id=5001", msgs.get(0).getWsurl());
        assertEquals(0, msgs.get(0).getIsRead());
        assertEquals(10, server.requests("/Controllers/AppMessage/SelectMessage").size());
        assertEquals("message.example", server.requests("/Controllers/AppMessage/SelectMessage").get(0).host);
        Intent rcv = Shadows.shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "MessageService.RcvMsg".equals(i.getAction())).findFirst().orElse(null);
        assertNotNull(rcv);

        // The next pull starts where this one ended: nothing new.
        String last = PreferenceUtils.getPrefString(app, "PullMessageLastTime_1001", "");
        assertFalse(last.isEmpty());
        puller.pullAllMessages(MESSAGE_API, 1001);
        TestServer.await(() -> server.requests("/Controllers/AppMessage/SelectMessage").size() == 20);
        assertEquals(last, server.requests("/Controllers/AppMessage/SelectMessage").get(19).params.get("StartTime"));
        assertEquals(4, saved().size());
    }

    @Test
    public void pushServiceBindsAndHandsPushedMessagesToTheReceiver() throws Exception {
        // The app's start (BDPushUtils) asked for the push service; the host runs it.
        Intent start = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), start.getComponent().getClassName());
        ServiceController<PushService> service = Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
        try {
            TestServer.await(() -> !PreferenceUtils.getPrefString(app, "channelId", "").isEmpty());

            String message = "{\"description\":\"//app/member/archive\",\"custom_content\":{\"Id\":6001,"
                    + "\"UserId\":1001,\"TypeId\":32,\"OldTypeId\":32,\"ParentId\":32,\"ClientId\":10007,"
                    + "\"CreateTime\":\"2026-03-02 09:30:00\",\"Title\":\"测量提醒\",\"Description\":\"请测量血压\","
                    + "\"Wsurl\":\"/App/Message/Detail.html?id=6001\",\"AppParam\":\"UserType=2\"}}";
            post("http://push.example/Push/Send", "message=" + URLEncoder.encode(message, "UTF-8"));

            TestServer.await(() -> saved().size() == 1);
            NewMsgSummary pushed = saved().get(0);
            assertEquals(6001, pushed.getAchiveId());
            assertEquals(1, pushed.getIsRead()); // UserType=2: already read elsewhere
            assertTrue(Shadows.shadowOf(app).getBroadcastIntents().stream()
                    .anyMatch(i -> "MessageService.RcvMsg".equals(i.getAction()) && i.getLongExtra("id", 0) == 6001));
            assertFalse(PreferenceUtils.getPrefString(app, "PullMessageLastTime_1001", "").isEmpty());
        } finally {
            service.destroy();
        }
    }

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
