/*
 * Checks two upload managers against a local test server, each through two calls whose callbacks
 * report success as a boolean. Each test appends those booleans to the shared results list and
 * waits on its size, so the list holds one entry per finished call, in call order. The test then
 * compares the outcomes and reads back what the server received. setUp starts a fresh server and
 * seeds patient 1001 before any manager is built, and tearDown stops it.
 */
package com.calvidor.zoneapp.manager;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.calvidor.zoneapp.Seed;
import com.calvidor.zoneapp.TestServer;
import com.calvidor.zoneapp.UploadSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadManagersTest {

    /**
     * Base of every route these tests call; the routes append a controller path to it.
     */
    private static final String PLAN_API = "http://srvplan.example/SrvPlanWebApi";
    private StandInServer server;
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Filled from callback lambdas that may run off the test thread, which is why each assertion
     * is preceded by an await on the list's size.
     */
    private final List<Boolean> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        Seed.patient(app, 1001);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void taskAttachmentUpdateCallsBackOnAcceptAndRefusal() throws Exception {
        EMRUploadManager manager = new EMRUploadManager(app);
        // First call passes 0 in the fourth argument and the second passes 1005; the expected list
        // pairs these with false and true, so a zero value there is refused.
        manager.UpdateTaskitemAttachment(PLAN_API + "/SrvPlan/UpdateTaskitemAttachment", 1001, 12, 0, "2026-12-17",
                (ok, msg) -> results.add(ok));
        TestServer.await(() -> results.size() == 1);
        manager.UpdateTaskitemAttachment(PLAN_API + "/SrvPlan/UpdateTaskitemAttachment", 1001, 12, 1005, "2026-12-17",
                (ok, msg) -> results.add(ok));
        TestServer.await(() -> results.size() == 2);
        assertEquals(List.of(false, true), results);
        // Index 1 is the accepted second request; TaskCategoryId arrives as the string form of the
        // 12 passed in the call.
        assertEquals("12", server.requests("/UpdateTaskitemAttachment").get(1).params.get("TaskCategoryId"));
    }

    @Test
    public void mealPhotoUploadSendsThePatientAndReportsMissingFiles() throws Exception {
        UpLoadingImageManager manager = new UpLoadingImageManager(app);
        // UploadSupport.picture writes a real picture file and returns its path, so this upload
        // succeeds.
        manager.GetUploadInfo(PLAN_API + "/Diary/UploadImg", UploadSupport.picture(app, "meal.jpg"), 12,
                "2026-12-17 12:00", (ok, msg) -> results.add(ok));
        TestServer.await(() -> results.size() == 1);
        // Names a file that was never written. The assertion below runs with no await, so the
        // refusal must reach the callback before GetUploadInfo returns.
        manager.GetUploadInfo(PLAN_API + "/Diary/UploadImg", app.getFilesDir() + "/none.jpg", 12,
                "2026-12-17 12:00", (ok, msg) -> results.add(ok));
        assertEquals(List.of(true, false), results);
        StandInServer.Received sent = server.requests("/Diary/UploadImg").get(0);
        // The patient is not passed to GetUploadInfo; the manager reads it from the seeded
        // signed-in patient 1001, name included.
        assertEquals("1001", sent.params.get("PatientId"));
        assertEquals("患者1001", sent.params.get("PatientName"));
    }
}
