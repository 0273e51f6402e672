package com.calvidor.zoneapp;

import android.content.Context;

import com.calvidor.managementlib.bean.HospitalInfo;
import com.calvidor.managementlib.bean.UserInfo;
import com.calvidor.managementlib.utils.ToolHelp;

import org.robolectric.util.ReflectionHelpers;

/** Seeds the signed-in patient and the picked hospital the way ToolHelp writes and reads them. */
public final class Seed {

    private Seed() {
    }

    /** The signed-in patient: ToolHelp.setUserInfo writes "PatientID". */
    public static void patient(Context ctx, int id) {
        // ToolHelp is a process singleton holding the first test's prefs; each test has a new app.
        ReflectionHelpers.setStaticField(ToolHelp.class, "instance", null);
        UserInfo user = new UserInfo();
        user.setiUserID(id);
        ToolHelp.getInstance(ctx).setUserInfo(user);
    }

    /** The hospital: prefs "MessageServiceByInfo" HospitalID and its saved HospitalInfo row. */
    public static void hospital(Context ctx, int id, String mobileSiteUrl) {
        ReflectionHelpers.setStaticField(ToolHelp.class, "instance", null);
        new HospitalInfo("P" + id, 1, id, 0, id, null, null, null, null, null, null, mobileSiteUrl,
                "医院" + id).save();
        ctx.getSharedPreferences("MessageServiceByInfo", Context.MODE_PRIVATE).edit()
                .putInt("HospitalID", id).commit();
    }
}
