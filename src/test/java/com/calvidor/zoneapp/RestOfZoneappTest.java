/*
 * Drives several app parts under Robolectric against a local test server: the voice recorder
 * sending a clip through NetDiagnoseManager, the location helper reporting one fix,
 * FileDownloadManager unzipping a chain of downloads, ChangeModeDialog switching the server mode
 * and exiting, and StringUtil's parsers and validators. setUp starts the server and a plain
 * Activity for every test and clears statics that earlier test classes leave set.
 * seedPatientAndHospital resets the ToolHelp singleton and stores the patient and hospital the
 * requests carry. Replies reach the main looper, so tests idle it or poll it with
 * TestServer.await.
 */
package com.calvidor.zoneapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.calvidor.hxsdklib.chatuidemo.widget.LoadDialogHelper;
import com.calvidor.managementlib.bean.HospitalInfo;
import com.calvidor.managementlib.bean.UserInfo;
import com.calvidor.managementlib.utils.AccessServerConfig;
import com.calvidor.managementlib.utils.FileUtil;
import com.calvidor.managementlib.utils.PreferenceUtils;
import com.calvidor.managementlib.utils.ToolHelp;
import com.calvidor.update.lib.view.DialogBox;
import com.calvidor.zoneapp.interfaces.FileDownFinishedCallBack;
import com.calvidor.zoneapp.manager.FileDownloadManager;
import com.calvidor.zoneapp.manager.NetAudioRecorderManager;
import com.calvidor.zoneapp.manager.NetDiagnoseManager;
import com.calvidor.zoneapp.utils.BDLocationUtil;
import com.calvidor.zoneapp.utils.StringUtil;
import com.calvidor.zoneapp.view.dialog.ChangeModeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;

import standin.StandInServer;

/** Voice message, location, the download chain, ChangeModeDialog and StringUtil's checks. */
@RunWith(RobolectricTestRunner.class)
public class RestOfZoneappTest {

    /**
     * Made anew in each setUp and stopped in tearDown; TestServer.start also points the http proxy
     * system properties at its port.
     */
    private StandInServer server;
    /**
     * A bare Activity that serves as the Context and as the window for the dialogs, toasts and
     * preferences in each test.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A BaseActivity of an earlier test class leaves itself and its dialog in LoadDialogHelper's
        // statics; the recorder would then ask the host for running tasks, which it has none of.
        for (String name : new String[]{"mContext", "mProgressDialog"}) {
            // Static fields are set through reflection with a null target; both go back to null
            // before every test.
            Field field = LoadDialogHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Signs in patient 1001 at hospital 7 (site http://site.example/) the way ToolHelp reads them. */
    private void seedPatientAndHospital() throws Exception {
        // ToolHelp is a process-wide singleton; one made by an earlier test holds that test's files.
        Field instance = ToolHelp.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The 7 passed here matches the HospitalID preference set below, so looking up the current
        // hospital finds this row.
        HospitalInfo hospital = new HospitalInfo("0", 1, 1, 0, 7, "", "", "", "", "", "",
                "http://site.example/", "第一医院");
        hospital.save();
        PreferenceUtils.setPrefInt(activity, "HospitalID", 7);
        UserInfo user = new UserInfo();
        user.setiUserID(1001);
        // Called on the singleton that was just cleared, so the fresh instance stores patient 1001
        // under this test's context.
        ToolHelp.getInstance(activity).setUserInfo(user);
    }

    /**
     * Reads the text from the latest toast's view tree, so it also works when the toast was shown
     * with a custom view.
     */
    private static String toastText() {
        return texts(ShadowToast.getLatestToast().getView());
    }

    /**
     * Depth-first concatenation: a TextView gives its own text, a ViewGroup the texts of its
     * children in order, any other view nothing. For example, a layout with an icon and one
     * TextView yields just that TextView's text.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /**
     * Two presses: the first is released at once and must be dropped with a toast; the second is
     * held past one second and must be sent as exactly one 1421 request.
     */
    @Test
    public void voiceMessageUnderOneSecondIsDroppedElseSent() throws Exception {
        seedPatientAndHospital();
        AppHost.onTop(Activity.class);
        NetAudioRecorderManager recorder = new NetAudioRecorderManager(activity);
        NetDiagnoseManager diagnose = new NetDiagnoseManager(activity);
        // Long.MIN_VALUE means no callback yet, so the wait below ends on any code the refresh
        // callback reports, 0 included.
        final long[] result = {Long.MIN_VALUE};
        diagnose.initRefreshCallback(code -> result[0] = code);

        recorder.setActionDown();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        recorder.setActionUp(501, diagnose);
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("时间太短   录音失败", toastText());

        // The recorder names the clip from a stamp in this pattern taken at press time. The second
        // can change between the two reads here, so the clip is written under both stamps, and the
        // set drops the duplicate when they agree. If the clock ticks over between reads, two
        // files one second apart are written.
        SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMddhhmmss");
        String before = stamp.format(new Date());
        recorder.setActionDown();
        String after = stamp.format(new Date());
        ShadowLooper.idleMainLooper();
        // The host's recorder writes the clip while the button is held.
        byte[] clip = "#!AMR\n voice".getBytes(StandardCharsets.US_ASCII);
        for (String name : new LinkedHashSet<>(Arrays.asList(before, after))) {
            // FileUtil gives the path for the name with patient 1001's suffix, the place the
            // recorder reads on release.
            try (FileOutputStream out = new FileOutputStream(FileUtil.getAmrPath(name + "_1001.amr"))) {
                out.write(clip);
            }
        }
        // Holding for 1.8 s keeps this press above the one-second limit that the first press fell
        // under.
        Thread.sleep(1800);
        recorder.setActionUp(501, diagnose);
        TestServer.await(() -> result[0] != Long.MIN_VALUE);

        assertEquals(0, result[0]);
        // The 1421 request must carry the record id passed to setActionUp, the seeded patient,
        // content type 3, a stamp-based file name and the clip as unwrapped Base64. The size check
        // then shows that only the held press reached the server.
        StandInServer.Received sent = server.rpcRequests(1421).get(0);
        assertEquals(501, sent.rpc.getIntValue("DiagnoseRecordId"));
        assertEquals(1001, sent.rpc.getIntValue("PatientId"));
        assertEquals(3, sent.rpc.getIntValue("ContentType"));
        assertTrue(sent.rpc.getString("FileName").matches("\\d{14}_1001\\.amr"));
        assertEquals(Base64.encodeToString(clip, Base64.NO_WRAP), sent.rpc.getString("Content"));
        assertEquals(1, server.rpcRequests(1421).size());
    }

    /**
     * The fix is set after start; idling the looper and then moving its clock 6 s lets any further
     * fixes arrive, yet exactly one must be recorded.
     */
    @Test
    public void locationReportsOneFixWithAddressThenStops() {
        final ArrayList<BDLocation> fixes = new ArrayList<>();
        BDLocationUtil.getInstance().initialize(activity);
        BDLocationUtil.getInstance().start(fixes::add);
        LocationClient.setServiceFix(114.064, 22.549, "广东省深圳市福田区深南大道");
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);

        assertEquals(1, fixes.size());
        assertEquals(114.064, fixes.get(0).getLongitude(), 0);
        assertEquals(22.549, fixes.get(0).getLatitude(), 0);
        assertEquals("广东省深圳市福田区深南大道", fixes.get(0).getAddrStr());
    }

    /**
     * The first URL is expected to unzip into AppWebCache and the second is served as plain bytes,
     * so the chain must end in onFileDownFailed.
     */
    @Test
    public void downloadChainUnzipsEachThenStopsAtABrokenZip() throws Exception {
        // Marked as mounted because the cache checked below lives under the external files
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.downloads.put("broken.zip", "not a zip".getBytes(StandardCharsets.US_ASCII));
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(
                "http://site.example/Downloads/WebResource.zip",
                "http://site.example/Downloads/broken.zip"));
        // Holds which callback ran; it stays null until one does, which is what the wait polls.
        final String[] outcome = new String[1];
        new FileDownloadManager(activity, urls).fileDownload(new FileDownFinishedCallBack() {
            @Override
            public void onFileDownFinished() {
                outcome[0] = "finished";
            }

            @Override
            public void onFileDownFailed() {
                outcome[0] = "failed";
            }
        });
        // The progress dialog must show as soon as the chain starts and be closed once it fails.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        TestServer.await(() -> outcome[0] != null);

        assertEquals("failed", outcome[0]);
        assertFalse(progress.isShowing());
        File cache = new File(activity.getExternalFilesDir(null), "AppWebCache");
        assertTrue(new File(cache, "App/Home/Index.html").isFile());
        // The manager removes each finished URL from the list the test passed in, so after the
        // failure only the broken one remains.
        assertEquals(Arrays.asList("http://site.example/Downloads/broken.zip"), urls);
    }

    /**
     * Clicking the mode row opens a confirm DialogBox. Its positive button must save MODE_TRY,
     * reset the h5version preference to 0, finish the activity and call System.exit(0).
     */
    @Test
    public void changeModeDialogSavesTheChosenModeAndExits() {
        PreferenceUtils.setPrefInt(activity, "h5version", 5);
        new ChangeModeDialog(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_alarm_edit_time).performClick();
        DialogBox confirm = (DialogBox) ShadowDialog.getLatestDialog();
        assertEquals(0, AccessServerConfig.getInstance(activity).getMode());

        // System.exit would end the test JVM, so this manager allows every permission but turns
        // the exit into a SecurityException carrying its status. The previous manager is restored
        // in finally, even if the click throws something else.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        String exit = null;
        try {
            confirm.getBtnPos().performClick();
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            System.setSecurityManager(previous);
        }
        assertEquals("exit 0", exit);
        assertEquals(AccessServerConfig.MODE_TRY, AccessServerConfig.getInstance(activity).getMode());
        assertEquals(0, PreferenceUtils.getPrefInt(activity, "h5version", -1));
        assertTrue(activity.isFinishing());
    }

    /**
     * SearchDateByStr must find a dashed date with its time across line breaks, and a date written
     * with year, month and day characters; it returns null when there is none. The last check also
     * expects isCheckIdCard to show the ID-card error string as a toast.
     */
    @Test
    public void stringUtilChecks() {
        assertEquals("2017-03-05 08:30", StringUtil.SearchDateByStr("复诊时间：\r\n2017-03-05\n08:30 请按时就诊"));
        assertEquals("2017年3月5日", StringUtil.SearchDateByStr("下次复诊 2017年3月5日"));
        assertNull(StringUtil.SearchDateByStr("no date"));
        assertTrue(StringUtil.isMobile("13812345678"));
        assertFalse(StringUtil.isMobile("15412345678"));
        assertEquals("男", StringUtil.getGender("110105194912310037"));
        assertTrue(StringUtil.validateHKCard("A123456(3)"));
        assertTrue(StringUtil.containsAny("a#b", "[#$]"));
        assertFalse(StringUtil.isCheckIdCard(activity, "12345"));
        assertEquals(activity.getString(R.string.membersregister_page_identitycard_error), toastText());
    }
}
