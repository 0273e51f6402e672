package com.calvidor.zoneapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvidor.managementlib.utils.AccessServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.tablemanager.Connector;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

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
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        if (launchers.isEmpty()) {
            System.out.println("Launcher: none declared in the build yet");
            return;
        }
        Intent next = launch.setClassName(app, launchers.get(0).activityInfo.name);
        for (int screens = 0; next != null && screens < 10; screens++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            ShadowLooper.idleMainLooper();
            show(activity);
            next = Shadows.shadowOf(activity).getNextStartedActivity();
        }
    }

    static void show(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getName() + " title=" + activity.getTitle());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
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
