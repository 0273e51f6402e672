/*
 * Step to version 12, wrapping a version-11 updater: adds the Advertisement column to
 * tb_hospitalinfo, which onCreate also declares.
 */
package com.calvidor.managementlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class NetHospitalUpdater12 extends SQLiteUpdater {

    public NetHospitalUpdater12(Context ctx) {
        super(new NetHospitalUpdater11(ctx));
    }

    @Override
    public int getVersion() {
        return 12;
    }

    @Override
    public int onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String strsql = "alter table tb_hospitalinfo add Advertisement TEXT";
        // Existing rows get NULL in the new column.
        db.execSQL(strsql);
        return getVersion();
    }
}
