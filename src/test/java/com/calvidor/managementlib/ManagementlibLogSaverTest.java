package com.calvidor.managementlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.calvidor.managementlib.log.LogConsts;
import com.calvidor.managementlib.log.Logcat;
import com.calvidor.managementlib.log.SaveScheduler;
import com.calvidor.managementlib.log.SaveService;
import com.calvidor.zoneapp.NetHospitalMainApplication;
import com.calvidor.zoneapp.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The log saver: started with the app, each alarm runs SaveService, which appends this app's new
 * log lines (logcat, its stand-in dumping the host's log buffer) to NetHospital.Log/yyyyMMdd_001.log;
 * at exit the schedule stops and one more save runs.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagementlibLogSaverTest {

    private static final String TAG = LogConsts.TAG_PREFIX + "LogSaverTest";

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the host's log buffer, as logcat prints it with "-v time"
        File buffer = new File(System.getenv("LOGCAT_BUFFER"));
        buffer.delete();
        ShadowLog.setTimeSupplier(() -> new SimpleDateFormat("MM-dd HH:mm:ss.SSS").format(new Date()));
        ShadowLog.stream = new PrintStream(new FileOutputStream(buffer, true), true, "UTF-8");
    }

    @After
    public void tearDown() {
        ShadowLog.stream = null;
        ShadowLog.setTimeSupplier(null);
    }

    /** The next alarm goes off: SaveService runs; returns the log file once it holds expected. */
    private static String save(Application app, ShadowAlarmManager alarms, File log, String expected) throws Exception {
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SaveService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(SaveService.class, started).create().startCommand(0, 1);
        TestServer.await(() -> read(log).contains(expected));
        Thread.sleep(20);
        return read(log);
    }

    private static String read(File f) {
        try {
            return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void savesTheAppsNewLinesOnEachAlarmAndOnceMoreAtExit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the scheduler is a process-wide singleton: after earlier tests it holds their application,
        // so this application starts again with none (as a new process would)
        Field instance = SaveScheduler.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        app.onCreate();
        // the app's start also starts the Baidu push service; only SaveService is looked at here
        shadowOf(app).clearStartedServices();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(60000L, alarms.peekNextScheduledAlarm().interval);
        File log = new File(Environment.getExternalStorageDirectory(), "NetHospital.Log/"
                + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "_001.log");

        Logcat.i(TAG, "保存前的日志");
        Thread.sleep(5);
        save(app, alarms, log, "saving log to");

        Logcat.i(TAG, "运行中的日志");
        Log.i("OtherApp", "别的应用的日志");
        Thread.sleep(5);
        String text = save(app, alarms, log, "运行中的日志");
        assertFalse(text.contains("保存前的日志"));
        assertFalse(text.contains("别的应用的日志"));

        Logcat.i(TAG, "退出前的日志");
        Thread.sleep(5);
        ((NetHospitalMainApplication) app).onBeforeExit(null);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(0L, alarms.peekNextScheduledAlarm().interval);
        text = save(app, alarms, log, "退出前的日志");
        assertEquals(1, text.split("运行中的日志", -1).length - 1);
    }
}
