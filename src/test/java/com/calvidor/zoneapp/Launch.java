package com.calvidor.zoneapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.calvidor.zoneapp.ui.activity.GuideActivity;
import com.calvidor.zoneapp.ui.activity.H5Activity;
import com.calvidor.zoneapp.ui.activity.HospitalListActivity;

import java.util.Map;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A first start of the app as its host runs it (AppHost), up to the H5 home the launcher opens. */
public final class Launch {

    private Launch() {
    }

    /** First start: the user picks the hospital at that position; returns the guide it goes back to. */
    public static Activity pick(int position) throws Exception {
        AppHost.onTop(GuideActivity.class);
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Intent toList = shadowOf(guide).getNextStartedActivity();
        AppHost.onTop(HospitalListActivity.class);
        HospitalListActivity list = Robolectric.buildActivity(HospitalListActivity.class, toList).setup().get();
        TestServer.await(() -> list.getListView().getAdapter() != null);
        shadowOf(list.getListView()).performItemClick(position);
        returnPick(guide, toList, list);
        return guide;
    }

    /**
     * Hands the hospital list's result back to the launcher, then lets the IM-profile thread that the
     * launcher starts finish: it reads the addresses that the next test clears, and an exception in it
     * ends the test JVM (the app's uncaught-exception handler exits).
     */
    public static void returnPick(Activity guide, Intent toList, Activity list) throws Exception {
        AppHost.onTop(GuideActivity.class);
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        shadowOf(guide).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        TestServer.await(() -> !launcherThreadRuns(before));
    }

    private static boolean launcherThreadRuns(Set<Thread> before) {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (!before.contains(thread.getKey())) {
                if (thread.getValue().length == 0) {
                    return true;
                }
                for (StackTraceElement frame : thread.getValue()) {
                    if (frame.getClassName().startsWith(GuideActivity.class.getName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The home page the launcher opens after the user picked the hospital at that position. */
    public static H5Activity home(int position) throws Exception {
        Intent toHome = shadowOf(pick(position)).getNextStartedActivity();
        AppHost.onTop(H5Activity.class);
        return Robolectric.buildActivity(H5Activity.class, toHome).setup().get();
    }

    /**
     * Closes the dialogs the test's screens left showing: the H5 screen's load dialog runs a 60 s
     * wall-clock timer until it is dismissed, which would fire into a later test.
     */
    public static void closeDialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
