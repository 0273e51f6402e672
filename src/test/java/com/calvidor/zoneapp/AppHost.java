/*
 * Runs the app as its host would under Robolectric. It starts a server through TestServer, prints
 * the Application, database and server setup, seeds a signed-in patient, then opens the manifest's
 * launcher Activity and follows each Activity it starts, up to ten screens. Each screen is marked
 * as the running task's top and built; a list row is tapped or the guide skipped where the screen
 * waits for the user, and its title and visible texts are printed. A screen that finishes after
 * being started for a result hands that result to its caller, which becomes the current screen
 * again. The system properties patient, pick and offline steer the run.
 */
package com.calvidor.zoneapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvidor.managementlib.bean.UserInfo;
import com.calvidor.managementlib.config.UrlConstant;
import com.calvidor.managementlib.utils.AccessServerConfig;
import com.calvidor.managementlib.utils.ToolHelp;
import com.calvidor.zoneapp.ui.activity.H5CommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.tablemanager.Connector;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;

import standin.StandInServer;

/**
 * Starts the app the way its host does (README's start command): the Application from the
 * manifest, then the launcher Activity, following each Activity it starts, printing what shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        StandInServer server = TestServer.start();
        System.out.println("Stand-in server: 127.0.0.1:" + server.port());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("LitePal database: " + Connector.getDatabase().getPath()
                + " version " + Connector.getDatabase().getVersion());
        AccessServerConfig config = AccessServerConfig.getInstance(app);
        System.out.println("Server mode: " + config.getMode() + " at " + config.getAccessServerAddress());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Only the first matching launcher is used; without one the run ends after printing the
        // setup.
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        if (launchers.isEmpty()) {
            System.out.println("Launcher: none declared in the build yet");
            return;
        }
        // The signed-in patient, seeded the way ToolHelp.setUserInfo keeps it (no login screen).
        UserInfo patient = new UserInfo();
        // The patient id comes from the patient system property, 1001 if unset.
        patient.setiUserID(Integer.getInteger("patient", 1001));
        ToolHelp.getInstance(app).setUserInfo(patient);

        Intent next = launch.setClassName(app, launchers.get(0).activityInfo.name);
        Activity caller = null;
        Intent request = null;
        // next is the intent of the screen to open; the loop ends when a screen starts nothing or
        // after ten screens, which bounds screens that keep starting each other.
        for (int screens = 0; next != null && screens < 10; screens++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class);
            if (Boolean.getBoolean("offline") && H5CommonActivity.class.isAssignableFrom(type)) {
                // -Doffline=true: the network goes down before the H5 page opens
                ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
                Shadows.shadowOf(cm).setActiveNetworkInfo(null);
            }
            // Called before building, so the screen sees itself as the task's top while it starts.
            onTop(type);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            ShadowLooper.idleMainLooper();
            if (activity instanceof ListActivity) {
                // a list to choose from: once it arrives, the user taps row -Dpick (default 0)
                ListView list = ((ListActivity) activity).getListView();
                // Waits until the list has rows, because a tap on an empty list has nothing to
                // open.
                TestServer.await(() -> list.getAdapter() != null && !list.getAdapter().isEmpty());
                show(activity);
                Shadows.shadowOf(list).performItemClick(Integer.getInteger("pick", 0));
            } else {
                show(activity);
            }
            // caller is set only after a start for a result; if the new screen finished during
            // setup or the tap, its result code and intent go to caller with the request intent,
            // and the run goes on from caller.
            if (caller != null && activity.isFinishing()) {
                // the result goes back to the screen that asked for it
                onTop(caller.getClass());
                Shadows.shadowOf(caller).receiveResult(request, Shadows.shadowOf(activity).getResultCode(),
                        Shadows.shadowOf(activity).getResultIntent());
                ShadowLooper.idleMainLooper();
                activity = caller;
                caller = null;
                show(activity);
            }
            // A plain startActivity is recorded here too, with a negative request code, so started
            // covers both kinds of start.
            ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
            View skip = activity.findViewById(R.id.guide_tv_skip);
            if (started == null && skip != null && skip.getVisibility() == View.VISIBLE) {
                // the guide pages wait for the user: skip them
                skip.performClick();
                started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
            }
            next = started == null ? null : started.intent;
            // Only a request code of zero or more makes this screen the caller that waits for a
            // result.
            if (started != null && started.requestCode >= 0) {
                caller = activity;
                request = next;
            }
        }
        // Prints the hospital and the address map only when a hospital was kept during the
        // screens.
        if (ToolHelp.getInstance(app).getHospitalInfo() != null) {
            System.out.println("Hospital kept: " + ToolHelp.getInstance(app).getHospitalInfo().getHospitalName());
            System.out.println("Addresses: " + UrlConstant.urlMap);
        }
    }

    /** The system's part: the running task's top Activity (the one just started or brought back). */
    public static void onTop(Class<? extends Activity> type) {
        // Replaces the shadow ActivityManager's task list with a single task whose top is type.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), type);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        Shadows.shadowOf(am).setTasks(Collections.singletonList(task));
    }

    static void show(Activity activity) {
        // the title the screen shows on its own TitleBar (the theme has no platform title bar), else its label
        View title = activity.findViewById(R.id.tv_titlebar_center);
        // The TitleBar text is used only when that view exists and is shown; otherwise the
        // Activity's title is printed.
        System.out.println("Screen: " + activity.getClass().getName() + " title="
                + (title != null && title.isShown() ? ((TextView) title).getText() : activity.getTitle()));
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // An invisible view is skipped together with all its children; visible views print in tree
        // order, a WebView by its last loaded URL and a TextView only when it has text.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            System.out.println("  web page: " + Shadows.shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
