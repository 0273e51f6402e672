package com.calvidor.zoneapp;

import android.content.Context;

import com.calvidor.managementlib.bean.HospitalInfo;
import com.calvidor.managementlib.bean.UserInfo;
import com.calvidor.managementlib.utils.PreferenceUtils;
import com.calvidor.managementlib.utils.ToolHelp;

import java.lang.reflect.Field;

/** Seeds the signed-in patient and the hospital the way the app's own setters store them. */
public final class Seed {

    private Seed() {
    }

    /** The signed-in patient: ToolHelp.setUserInfo writes "PatientID"; "MemberName" beside it. */
    public static void patient(Context context, int id) {
        // ToolHelp keeps its preferences from the first context it saw; each test has a new app.
        try {
            Field instance = ToolHelp.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        UserInfo user = new UserInfo();
        user.setiUserID(id);
        ToolHelp.getInstance(context).setUserInfo(user);
        PreferenceUtils.setPrefString(context, "MemberName", "患者" + id);
    }

    /** The hospital: prefs HospitalID and a saved HospitalInfo row, as ToolHelp.getHospitalInfo reads. */
    public static void hospital(Context context, int id, String mobileSiteUrl) {
        PreferenceUtils.setPrefInt(context, "HospitalID", id);
        HospitalInfo info = new HospitalInfo("", 0, 0, 0, id, "", "", "", "", "", "", mobileSiteUrl, "第一医院");
        info.save();
        ToolHelp.getInstance(context).setHospitalInfo(info);
    }
}
