/*
 * Checks what starting the application leaves in place under Robolectric. The running application
 * must be this app's class, and LitePal's database must be at version 1 with six bean tables. A
 * ScheduleStages row must save and read back by patientId, the server config must be in official
 * mode, and the default uncaught-exception handler must be the app's CrashHandlerManager.
 */
package com.calvidor.zoneapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvidor.managementlib.bean.ScheduleStages;
import com.calvidor.managementlib.utils.AccessServerConfig;
import com.calvidor.zoneapp.excation.CrashHandlerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetHospitalMainApplicationTest {

    @Test
    public void onCreateOpensTheDatabaseAndChoosesTheServer() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof NetHospitalMainApplication);

        SQLiteDatabase db = Connector.getDatabase();
        assertEquals(1, db.getVersion());
        // Each name is looked up in sqlite_master, so the count is 1 when the table exists and 0
        // when it doesn't; the table name is passed as the message so a failure says which table
        // is missing.
        for (String table : new String[]{"HospitalInfo", "UserInfo", "NewMsgSummary", "TaskItems",
                "ScheduleStages", "ItemAttachmentList"}) {
            Cursor c = db.rawQuery("select name from sqlite_master where type='table' and name=?",
                    new String[]{table});
            assertEquals(table, 1, c.getCount());
            c.close();
        }
        // Saving a row and querying it back shows the ScheduleStages table is usable and not just
        // declared; the where clause binds patient id 7 as the string "7".
        ScheduleStages stage = new ScheduleStages();
        stage.setPatientId(7);
        stage.setStageName("first");
        assertTrue(stage.save());
        List<ScheduleStages> found = DataSupport.where("patientId = ?", "7").find(ScheduleStages.class);
        assertEquals("first", found.get(0).getStageName());

        AccessServerConfig config = AccessServerConfig.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(AccessServerConfig.MODE_OFFICIAL, config.getMode());
        assertEquals("http://api.server-a.example/base", config.getAccessServerAddress());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandlerManager);
    }
}
