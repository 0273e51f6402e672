/*
 * Tests update/lib's jobs against a local UpgradeServer, each starting the way the app's launcher
 * does: settings are written, UpdatePortals is initialised, and startUpdateWork reports result
 * codes to a notifier that records them in codes. Dialogs are found by polling for a showing
 * dialog with a given visible text, and buttons are clicked to drive each path: no update,
 * foreground download and install, cancel, forced update, resume after a broken download, and
 * download in UpdateService. The server's fields version, enforce, stallAfter and closeAfter shape
 * its replies, and its received log shows what the client sent. setUp clears UpdateManager's
 * static state and builds a new server and activity for each test.
 */
package com.calvidor.update.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvidor.managementlib.db.NetHospitalDBHelper;
import com.calvidor.managementlib.utils.NethospitalConsts;
import com.calvidor.managementlib.utils.NethospitalUtil;
import com.calvidor.update.lib.bean.UpgradeEntity;
import com.calvidor.update.lib.net.NetRequestImpl;
import com.calvidor.update.lib.process.BackUpdateProcessFactory;
import com.calvidor.update.lib.service.UpdateService;
import com.calvidor.update.lib.upgrade.UpdateManager;
import com.calvidor.update.lib.utils.FileUtils;
import com.calvidor.update.lib.view.DialogBox;
import com.calvidor.zoneapp.BuildConfig;
import com.calvidor.zoneapp.R;
import com.calvidor.zoneapp.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.UpgradeServer;

/**
 * update/lib's jobs against the upgrade stand-in: the check at the app's start (as the launcher
 * joins it: addresses from the settings table), the prompt, the download in the foreground or in
 * UpdateService, the install prompt, and the result codes.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateLibJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private UpgradeServer server;
    private ActivityController<Activity> controller;
    private Activity activity;
    private final List<Integer> codes = new CopyOnWriteArrayList<>();
    /**
     * Only the code is kept; the message is dropped, so assertions compare lists of codes.
     */
    private final IUpdateNotifier notifier = (code, msg) -> codes.add(code);

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // UpdateManager's static state is cleared so that a test does not see an earlier test's
        // manager.
        UpdateManager.destroyStaticField();
        server = UpgradeServer.start(0, makePackage(new File(tmp.getRoot(), "zoneapp-v1.0.0.2.apk")), "v1.0.0.2");
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        // A progress dialog's timeout asks which Activity is on top; the host answers this one.
        com.calvidor.zoneapp.AppHost.onTop(Activity.class);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /** A package of three update/lib chunks (306000 + 306000 + 88000 bytes). */
    public static File makePackage(File apk) throws Exception {
        byte[] payload = new byte[700000 - 200];
        new Random(11).nextBytes(payload);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.setLevel(0);
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(payload);
            zip.closeEntry();
        }
        return apk;
    }

    /** What the H5 home the launcher opens does at the app's start (the addresses are settings), with a notifier. */
    private void checkAsLauncher(String address) {
        initializeAsLauncher(address);
        UpdatePortals.getInstance().startUpdateWork(notifier);
    }

    private void initializeAsLauncher(String address) {
        NetHospitalDBHelper.writeConfig(activity, "UpgradeServerUrl", address);
        NetHospitalDBHelper.writeConfig(activity, "DirServerUrl", address);
        NetHospitalDBHelper.writeConfig(activity, "ProjectCode", "ZONEAPP");
        // The app name, icon and version name come from the build, and the three URLs are built by
        // NethospitalUtil from the settings just written.
        UpdatePortals.getInstance().initialize(activity, R.string.app_name, R.drawable.app_icon, BuildConfig.VERSION_NAME,
                NethospitalUtil.getUrl(activity, NethospitalConsts.SUBBIZ_PROJECTCODE),
                NethospitalUtil.getUrl(activity, NethospitalConsts.SUBBIZ_UPDATE_CHECK),
                NethospitalUtil.getUrl(activity, NethospitalConsts.SUBBIZ_UPDATE_DOWNLOAD));
    }

    /**
     * Polls until the latest dialog is showing and one of its visible TextViews has exactly this
     * text, then returns that dialog as a DialogBox.
     */
    private static DialogBox awaitDialog(String text) throws Exception {
        TestServer.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text);
        });
        return (DialogBox) ShadowDialog.getLatestDialog();
    }

    /**
     * Walks the view tree depth first; a view that is not VISIBLE is skipped together with all of
     * its children.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out;
    }

    private File downloaded() {
        // Where the foreground and service downloads write the package; the data is written to the
        // same path plus ".dat" until it is complete.
        return new File(Environment.getExternalStorageDirectory(), "ZoneApp.Update/zoneapp-v1.0.0.2.apk");
    }

    @Test
    public void noUpdateTheAppGoesOn_alsoWithTheServerDown() throws Exception {
        // Announcing the client's own version gives code 0 with no dialog, after a single check
        // request.
        server.version = "v1.0.0.1";
        checkAsLauncher(server.address());
        TestServer.await(() -> codes.contains(0));
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(server.received.get(0).contains("\"CurrentVersion\":\"v1.0.0.1\""));
        assertEquals(1, server.received.size());
        TestServer.await(() -> server.clients.isEmpty()); // the check hung up

        // The address is kept so that the second check goes to the same, now closed, address and
        // must still answer 0.
        String address = server.address();
        server.close();
        codes.clear();
        checkAsLauncher(address);
        TestServer.await(() -> codes.contains(0));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void updateDownloadsInTheForegroundAndInstalls() throws Exception {
        checkAsLauncher(server.address());
        DialogBox prompt = awaitDialog("发现新版本，是否升级？");
        // The "later" button shows because the update is not forced.
        assertEquals(View.VISIBLE, prompt.getBtnNeg().getVisibility());
        prompt.getBtnPos().performClick();

        DialogBox install = awaitDialog("下载完成");
        TestServer.await(() -> server.clients.isEmpty()); // the check and the list request hung up
        assertEquals(server.md5(), FileUtils.getMd5FromFile(downloaded()));
        // The ".dat" file is gone once the package is complete.
        assertFalse(new File(downloaded() + ".dat").exists());
        // The third message sent is the list request, and the fifth asks for offset 0, since
        // nothing was downloaded before.
        assertTrue(server.received.toString(), server.received.get(2).startsWith("19 list [{\"Guid\""));
        assertTrue(server.received.get(4).contains("\"Offset\":0"));
        install.getBtnPos().performClick();
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(downloaded().getPath(), installer.getData().getPath());
        // Coming back from the installer leaves code 5 as the only one recorded.
        controller.pause().resume();
        assertEquals(List.of(5), codes);

        // the file is there: the next check goes straight to the install prompt; cancel it
        UpdatePortals.getInstance().startUpdateWork(notifier);
        awaitDialog("发现新版本，是否升级？").getBtnPos().performClick();
        awaitDialog("下载完成").getBtnNeg().performClick();
        // and "later" on the prompt
        UpdatePortals.getInstance().startUpdateWork(notifier);
        awaitDialog("发现新版本，是否升级？").getBtnNeg().performClick();
        assertEquals(List.of(5, 3, 1), codes);
    }

    @Test
    public void cancelStopsTheDownload_forcedUpdateClosesTheApp() throws Exception {
        // The server stops sending after 400000 bytes, so the download is still running when it is
        // cancelled.
        server.stallAfter = 400000;
        checkAsLauncher(server.address());
        awaitDialog("发现新版本，是否升级？").getBtnPos().performClick();
        // The progress dialog is found by the text of its cancel button, which is its positive
        // button.
        DialogBox progress = awaitDialog("取消");
        TestServer.await(() -> server.received.contains("21 stalled after 400000"));
        progress.getBtnPos().performClick();
        TestServer.await(() -> server.received.contains("21 client hung up"));
        // The sleep and idling the main looper let the work posted after the hang-up run before
        // the assertions.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(2), codes);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // enforce "1" marks the update as forced: the prompt hides "later", and cancelling the
        // download finishes the activity.
        server.enforce = "1";
        server.stallAfter = 100000;
        UpdatePortals.getInstance().startUpdateWork(notifier);
        DialogBox forced = awaitDialog("发现新版本，是否升级？");
        assertEquals(View.GONE, forced.getBtnNeg().getVisibility());
        forced.getBtnPos().performClick();
        awaitDialog("取消").getBtnPos().performClick();
        assertTrue(activity.isFinishing());
        // The forced cancel records no new code, so the list still holds only the first run's 2.
        assertEquals(List.of(2), codes);
    }

    @Test
    public void serverClosingEarlyShowsTheErrorAndTheNextRunResumes() throws Exception {
        // The server closes the connection after 400000 bytes: the error dialog is shown, "later"
        // gives code 4, and those 400000 bytes stay in the ".dat" file.
        server.closeAfter = 400000;
        checkAsLauncher(server.address());
        awaitDialog("发现新版本，是否升级？").getBtnPos().performClick();
        awaitDialog("升级文件下载失败").getBtnNeg().performClick();
        assertEquals(List.of(4), codes);
        assertEquals(400000, new File(downloaded() + ".dat").length());

        server.closeAfter = -1;
        UpdatePortals.getInstance().startUpdateWork(notifier);
        awaitDialog("发现新版本，是否升级？").getBtnPos().performClick();
        awaitDialog("下载完成");
        assertEquals(server.md5(), FileUtils.getMd5FromFile(downloaded()));
        // The next run resumes at offset 306000, the end of the last whole chunk, not at 400000.
        assertTrue(server.received.get(server.received.size() - 1).contains("\"Offset\":306000"));
    }

    @Test
    public void backgroundDownloadInTheServiceWithNotifications() throws Exception {
        // the app's start also started the Baidu push service; only UpdateService is looked at here
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearStartedServices();
        initializeAsLauncher(server.address());
        UpgradeEntity[] found = new UpgradeEntity[1];
        // The check is requested directly, and its entity is handed to the background process in
        // place of the foreground one.
        new NetRequestImpl(activity, UpdatePortals.getInstance().getUpgradeData())
                .requestUpdateInfo(entity -> found[0] = entity);
        TestServer.await(() -> found[0] != null);
        new BackUpdateProcessFactory().createUpdateProcess(activity, UpdatePortals.getInstance().getUpgradeData(),
                found[0], notifier).start();
        awaitDialog("发现新版本，是否升级？").getBtnPos().performClick();
        // Code 6 is recorded once the positive click hands the download to the service.
        TestServer.await(() -> codes.contains(6));

        Intent started = shadowOf(activity).getNextStartedService();
        // The service is built from the intent the activity started and is given one start
        // command.
        UpdateService service = Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1).get();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 11 carries the progress, and then the finished state.
        TestServer.await(() -> shadowOf(nm).getNotification(11) != null);
        assertEquals(server.md5(), FileUtils.getMd5FromFile(downloaded()));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity.getApplication()).getNextStartedActivity().getAction());

        // a tap on "下载成功" installs again and ends the service
        Notification done = shadowOf(nm).getNotification(11);
        assertEquals("下载成功，点击安装", shadowOf(done).getContentText());
        // Sending the notification's content intent opens the installer again and makes the
        // service stop itself.
        done.contentIntent.send();
        TestServer.await(() -> shadowOf(service).isStoppedBySelf());
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity.getApplication()).getNextStartedActivity().getAction());
    }
}
