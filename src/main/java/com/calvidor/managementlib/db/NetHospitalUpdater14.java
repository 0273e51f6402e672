/*
 * Step to version 14, wrapping a version-13 updater: adds an enforceupgrade TEXT column to
 * mb_update and to mb_update_latest.
 */
package com.calvidor.managementlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class NetHospitalUpdater14 extends SQLiteUpdater {

    public NetHospitalUpdater14(Context ctx) {
        super(new NetHospitalUpdater13(ctx));
    }

    @Override
    public int getVersion() {
        return 14;
    }

    @Override
    public int onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String strsql1 = "alter table mb_update add enforceupgrade TEXT";
        String strsql2 = "alter table mb_update_latest add enforceupgrade TEXT";
        // Existing rows in both tables get NULL for enforceupgrade.
        db.execSQL(strsql1);
        db.execSQL(strsql2);
        return getVersion();
    }
}
