/*
 * Drives the managementlib jobs that reach a server: plain HTTP get, post and file upload through
 * HttpRequestImpl, a file download, RPC sends through WebMananger, and token fetching through
 * TokenManager. Each test gets a fresh TestServer in setUp, which tearDown stops. Replies come
 * back through callbacks into small holders, and TestServer.await waits on those holders. Each
 * test then checks both the reply and the request the server recorded. UrlConstant.urlMap is
 * static and shared across tests: it carries the access token and the OAuth base that later
 * requests read.
 */
package com.calvidor.managementlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvidor.managementlib.Manager.TokenManager;
import com.calvidor.managementlib.Manager.WebMananger;
import com.calvidor.managementlib.bean.ClockTypeBean;
import com.calvidor.managementlib.config.UrlConstant;
import com.calvidor.managementlib.config.UserConstant;
import com.calvidor.managementlib.net.http.HttpRequestImpl;
import com.calvidor.managementlib.net.okhttp.callback.FileCallBack;
import com.calvidor.managementlib.net.okhttp.callback.StringCallback;
import com.calvidor.managementlib.utils.NethospitalUtil;
import com.calvidor.managementlib.web.IPlatFormCallBack;
import com.calvidor.zoneapp.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import okhttp3.Call;
import standin.StandInServer;

/** The managementlib jobs that talk to a server, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ManagementlibJobsTest {

    /**
     * Prefix for the plan web API. The server's recorded requests are later looked up by a path
     * fragment such as /GetScheduleTaskItemList.
     */
    private static final String PLAN_API = "http://srvplan.example/SrvPlanWebApi";
    private StandInServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Collects one StringCallback reply. */
    static class Reply extends StringCallback {
        /**
         * Exactly one of body and error is set by the callback. done() becomes true as soon as
         * either arrives.
         */
        String body;
        Exception error;

        @Override
        public void onError(Call call, Exception e, int id) {
            error = e;
        }

        @Override
        public void onResponse(String response, int id) {
            body = response;
        }

        boolean done() {
            return body != null || error != null;
        }
    }

    @Test
    public void httpGetPostAndUploadReachTheServer() throws Exception {
        HttpRequestImpl http = HttpRequestImpl.getImpl(context);
        // The token put here is what the GET below must send: "t0k" is expected to reach the
        // server as the header "bearer t0k".
        UrlConstant.urlMap.put(UserConstant.access_token, "t0k");

        Reply get = new Reply();
        http.queryServiceItem(PLAN_API + "/SrvPlan/GetScheduleTaskItemList", 1001, "2026-12-17", get);
        TestServer.await(get::done);
        JSONObject plan = JSON.parseObject(get.body).getJSONObject("ReturnData");
        assertEquals(2, plan.getJSONArray("TaskItems").size());
        assertEquals("bearer t0k", server.requests("/GetScheduleTaskItemList").get(0).header("Authorization"));

        Reply post = new Reply();
        http.uploadRecordData(PLAN_API + "/Diary/UploadReportPhoto", "1001", "2", "第一医院", "内科", "高血压",
                "2026-12-17 09:00:00", "0", post);
        TestServer.await(post::done);
        // The URPhotoID from the record post becomes the record id for the image upload that
        // follows, tying the photo to that record.
        int recordId = JSON.parseObject(post.body).getJSONObject("ReturnData").getIntValue("URPhotoID");
        assertEquals("内科", server.requests("/Diary/UploadReportPhoto").get(0).params.get("Dept"));

        File photo = new File(context.getCacheDir(), "report.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        Reply upload = new Reply();
        http.uploadRecordImg(PLAN_API + "/Diary/UploadReportPhoto", String.valueOf(recordId), photo, upload);
        TestServer.await(upload::done);
        assertEquals(0, JSON.parseObject(upload.body).getIntValue("ErrorCode"));
        // Index 1 is the second request to the same upload path, the image upload. Its File part
        // must hold the 4 bytes written above.
        assertEquals(4, server.requests("/Diary/UploadReportPhoto").get(1).files.get("File").length);
    }

    @Test
    public void fileDownloadWritesTheFile() throws Exception {
        File dir = new File(context.getFilesDir(), "dl");
        final File[] got = new File[1];
        final float[] progress = new float[1];
        HttpRequestImpl.getImpl(context).download("http://site.example/Downloads/AppSettings_new.zip",
                new FileCallBack(dir.getPath(), "AppSettings_new.zip") {
                    @Override
                    public void inProgress(float p, long total, int id) {
                        progress[0] = p;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Any download error is turned into an AssertionError instead of being
                        // ignored.
                        throw new AssertionError(e);
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        got[0] = response;
                    }
                });
        TestServer.await(() -> got[0] != null);
        // The last progress value reported must be 1, meaning the download reached its end.
        assertEquals(1f, progress[0], 0f);
        // Opening the result as a zip and finding the entry shows that the bytes written are the
        // whole archive.
        try (ZipFile zip = new ZipFile(got[0])) {
            assertNotNull(zip.getEntry("MessageTypeList_new.xml"));
        }
    }

    @Test
    public void rpcRoundTripThroughWebMananger() throws Exception {
        final List<Long> sent = new ArrayList<>();
        final byte[][] reply = new byte[1][];
        WebMananger manager = startedManager(sent, reply);
        manager.send("http://site.example/", 0L, -1, 10, 1429, 0,
                NethospitalUtil.buildJsonDatabyte("{\"CategoryID\":85}"));
        TestServer.await(() -> reply[0] != null);
        // The first OnSend must report the error code 11111.
        assertEquals(Long.valueOf(11111), sent.get(0));
        // The reply bytes are decoded with the same framing helpers that built the request, and
        // must hold three ClockTypeBean entries.
        List<ClockTypeBean> types = NethospitalUtil.parseJsonUClockTypeInfo(reply[0]);
        assertEquals(3, types.size());
        assertEquals(85, server.rpcRequests(1429).get(0).rpc.getIntValue("CategoryID"));
    }

    @Test
    public void rpcToASiteAddressWithAPathKeepsThePath() throws Exception {
        final List<Long> sent = new ArrayList<>();
        WebMananger manager = startedManager(sent, new byte[1][]);
        manager.send("http://site.example/NetHospital", 0L, -1, 10, 1429, 0,
                NethospitalUtil.buildJsonDatabyte("{\"CategoryID\":85}"));
        // Only the send callback is waited on here, since the check is on the request path, not on
        // the reply.
        TestServer.await(() -> !sent.isEmpty());
        assertEquals(Long.valueOf(11111), sent.get(0));
        // The site address's own path, /NetHospital, stays in front of the
        // Services/rpcservice.ashx part rather than being replaced by it.
        assertEquals("/NetHospital/Services/rpcservice.ashx", server.rpcRequests(1429).get(0).path);
    }

    /** A started WebMananger whose callback records each send's error code and the last reply. */
    private WebMananger startedManager(List<Long> sent, byte[][] reply) {
        // The callback fills the caller's holders: each OnSend appends its error code to sent, and
        // each OnReceive replaces reply[0].
        WebMananger manager = new WebMananger(context, false, new IPlatFormCallBack() {
            @Override
            public void OnSend(int bizCode, int sendIndex, int funcCode, long errorCode) {
                sent.add(errorCode);
            }

            @Override
            public void OnReceive(int bizCode, int sendIndex, int funcCode, int subCmd, byte[] data) {
                reply[0] = data;
            }

            @Override
            public void OnMessage() {
            }
        });
        // The manager is returned already started, so every send in these tests follows start().
        manager.start();
        return manager;
    }

    @Test
    public void tokenManagerPutsTheFetchedTokenWhereRequestsReadIt() throws Exception {
        // Removing any earlier token means the wait below can only end once TokenManager has
        // stored a freshly fetched one.
        UrlConstant.urlMap.remove(UserConstant.access_token);
        UrlConstant.urlMap.put(UrlConstant.OAuthAPI, "http://oauth.example");
        TokenManager.newInstance(context);
        TokenManager.saveTokenUrl(context, "http://oauth.example/Issuer");
        TestServer.await(() -> UrlConstant.urlMap.get(UserConstant.access_token) != null);
        String token = UrlConstant.urlMap.get(UserConstant.access_token);
        assertTrue(server.tokens.containsKey(token));
        // The fetched token must be one the server issued, and TokenManager must also keep it
        // under "token", not only in urlMap.
        assertEquals(token, TokenManager.getValue(context, "token"));
    }
}
