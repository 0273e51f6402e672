package com.calvidor.zoneapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.calvidor.zoneapp.ui.activity.GuideActivity;
import com.calvidor.zoneapp.ui.activity.H5Activity;
import com.calvidor.zoneapp.ui.activity.HospitalListActivity;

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
        AppHost.onTop(GuideActivity.class);
        shadowOf(guide).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        return guide;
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
