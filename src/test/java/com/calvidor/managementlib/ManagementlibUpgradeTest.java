/*
 * Tests managementlib's upgrade flow against a local UpgradeServer. setUp points the settings
 * table at the server and replaces the UpdateManager singleton. check() runs Init and onLoading
 * and returns the first handler message; the tests then go on to the prompt and either the chunked
 * download or the "later" path. The handler records every message, and on what 103 it stores the
 * message's entity through SubUpgradeUtils.updateUpgradeInfo; the first test later reads that
 * entity back from table mb_update. Each test gets its own server and package, and tearDown closes
 * the server.
 */
package com.calvidor.managementlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.calvidor.managementlib.db.NetHospitalDBHelper;
import com.calvidor.managementlib.ui.dialog.DialogBox;
import com.calvidor.managementlib.upgrade.Action;
import com.calvidor.managementlib.upgrade.SubUpgradeUtils;
import com.calvidor.managementlib.upgrade.UpdateManager;
import com.calvidor.managementlib.upgrade.UpdateUtil;
import com.calvidor.managementlib.upgrade.UpgradeEntity;
import com.calvidor.managementlib.utils.MD5Util;
import com.calvidor.managementlib.utils.NethospitalConsts;
import com.calvidor.update.lib.UpdateLibJobsTest;
import com.calvidor.zoneapp.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.UpgradeServer;

/**
 * managementlib's upgrade against the stand-in: the check (GBK XML), the task list, the prompt
 * and the chunked download into its store (Nethospital.Update and table mb_update).
 */
@RunWith(RobolectricTestRunner.class)
public class ManagementlibUpgradeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private UpgradeServer server;
    private Activity activity;
    private UpdateManager manager;
    private final List<Message> messages = new CopyOnWriteArrayList<>();
    private Handler handler;

    @Before
    public void setUp() throws Exception {
        // External storage must read as mounted, because the package is downloaded under the
        // external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Port 0 takes any free port; the server offers the package built by makePackage as
        // version v1.0.0.2.
        server = UpgradeServer.start(0, UpdateLibJobsTest.makePackage(new File(tmp.getRoot(), "zoneapp-v1.0.0.2.apk")), "v1.0.0.2");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The three settings the upgrade reads: the check URL on the server's address, the
        // directory server, and the project code, which the request sends as projectcode.
        NetHospitalDBHelper.writeConfig(activity, "UpgradeServerUrl", "http://" + server.address() + "/Services/rpcservice.ashx");
        NetHospitalDBHelper.writeConfig(activity, "DirServerUrl", server.address());
        NetHospitalDBHelper.writeConfig(activity, "ProjectCode", "ZONEAPP");
        // the manager is a process-wide singleton: a fresh one for this test's application
        Field singleton = UpdateManager.class.getDeclaredField("mSingleton");
        // setAccessible lets reflection clear the private mSingleton, so getInstance builds a
        // manager tied to this test's activity.
        singleton.setAccessible(true);
        singleton.set(null, null);
        manager = UpdateManager.getInstance(activity);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied because the original Message is recycled after handleMessage returns.
                messages.add(Message.obtain(msg));
                if (msg.what == 103) {
                    SubUpgradeUtils.updateUpgradeInfo(activity, (UpgradeEntity) msg.obj);
                }
            }
        };
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /** Init and onLoading (off the main thread, it waits for the check): the first reply. */
    private Message check() throws Exception {
        // Cleared so that index 0 holds this call's first reply.
        messages.clear();
        manager.Init(30, "掌上医院", "v1.0.0.1", NethospitalConsts.SUBBIZ_PROJECTCODE);
        // Run on its own thread because onLoading waits for the check; the replies still arrive on
        // the main looper.
        new Thread(() -> manager.onLoading(handler)).start();
        TestServer.await(() -> !messages.isEmpty());
        return messages.get(0);
    }

    @Test
    public void checkTaskListAndChunkedDownloadIntoTheStore() throws Exception {
        Message found = check();
        assertEquals(UpdateManager.UPDATE_NETHOSPITAL, found.what);
        UpgradeEntity entity = (UpgradeEntity) found.obj;
        assertEquals("v1.0.0.2", entity.getVersion());
        assertEquals("7", entity.getFileId());
        assertEquals(server.md5(), entity.getMD5());
        File apk = new File(Environment.getExternalStorageDirectory(), "Nethospital.Update/zoneapp-v1.0.0.2.apk");
        assertEquals(apk.getPath(), entity.getFilePath());
        // The server's log in order: an auth for the check, the check request with project and
        // business fields, a second auth, then the task request carrying the server's guid.
        assertEquals("1 auth check", server.received.get(0));
        assertTrue(server.received.get(1).contains("projectcode=\"ZONEAPP\""));
        assertTrue(server.received.get(1).contains("businesscode=\"1-0-30-zh_CN\" businessname=\"掌上医院\" upgradeclienttype=\"2\" currentversion=\"v1.0.0.1\""));
        assertEquals("1 auth managementlib", server.received.get(2));
        assertTrue(server.received.get(3).startsWith("3 task <Request cmdType=\"3\" desc=\"GetFile\"><Task id=\"" + server.guid));

        // With a null action, a click on the prompt's positive button starts the download.
        SubUpgradeUtils.getUpgradeFile(activity, null, entity, handler, manager);
        DialogBox prompt = (DialogBox) ShadowDialog.getLatestDialog();
        prompt.getBtnPos().performClick();
        // The test treats what 104 as the end of the download.
        TestServer.await(() -> messages.stream().anyMatch(m -> m.what == 104));
        assertEquals(server.md5(), MD5Util.getMD5(apk));
        // Chunk requests are logged as "5 fileId offset length": 307200 bytes each, and offset
        // 614400 is the third chunk (2 × 307200).
        assertTrue(server.received.contains("5 7 0 307200"));
        assertTrue(server.received.contains("5 7 614400 307200"));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("正在下载升级文件…100%", ((TextView) progress.findViewById(com.calvidor.managementlib.R.id.pf_download_text)).getText().toString());
        UpgradeEntity stored = UpdateUtil.getUpgradeInfoList(activity, "mb_update").get(0);
        assertEquals(server.guid, stored.getGuid());
        // The stored entity carries the server's guid and the package's full size in bytes as
        // downloaded.
        assertEquals(700041, stored.getDownloadedSize());
    }

    @Test
    public void laterOnThePromptRunsTheCallersActionWithNoParameter() throws Exception {
        UpgradeEntity entity = (UpgradeEntity) check().obj;
        List<String> ran = new CopyOnWriteArrayList<>();
        SubUpgradeUtils.getUpgradeFile(activity, new Action<String>() {
            @Override
            public void execute(String params) {
                // String.valueOf turns a null parameter into "null", so the assertion shows
                // execute ran once with no parameter.
                ran.add(String.valueOf(params));
            }
        }, entity, handler, manager);
        ((DialogBox) ShadowDialog.getLatestDialog()).getBtnNeg().performClick();
        assertEquals(List.of("null"), ran);
        TestServer.await(() -> messages.stream().anyMatch(m -> m.what == UpdateManager.NOT_UPDATE_NETHOSPITAL));
    }

    @Test
    public void noUpdateAndServerDownBothAnswerNotUpdate() throws Exception {
        // Announcing the client's own version means no update: only the auth and the check request
        // reach the server, and no task list is asked for.
        server.version = "v1.0.0.1";
        assertEquals(UpdateManager.NOT_UPDATE_NETHOSPITAL, check().what);
        assertEquals(2, server.received.size());
        // With the server gone, the check still answers NOT_UPDATE_NETHOSPITAL instead of failing.
        server.close();
        assertEquals(UpdateManager.NOT_UPDATE_NETHOSPITAL, check().what);
    }
}
