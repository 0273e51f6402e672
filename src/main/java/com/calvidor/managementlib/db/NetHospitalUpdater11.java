/*
 * Step to version 11, wrapping a version-10 updater: adds UserPhone and Address to tb_user and
 * UserName to tb_userloadrecord.
 */
package com.calvidor.managementlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class NetHospitalUpdater11 extends SQLiteUpdater {

    public NetHospitalUpdater11(Context ctx) {
        super(new NetHospitalUpdater10(ctx));
    }

    @Override
    public int getVersion() {
        return 11;
    }

    @Override
    public int onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String strSql = "alter table tb_user add UserPhone VARCHAR(32)";
        String strsql2 = "alter table tb_user add Address TEXT";
        String strsql3 = "alter table tb_userloadrecord add UserName TEXT";
        // SQLite's ADD COLUMN throws if the column already exists, so a schema that already has
        // any of these columns fails here.
        db.execSQL(strSql);
        db.execSQL(strsql2);
        db.execSQL(strsql3);
        return getVersion();
    }
}
