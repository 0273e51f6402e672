/*
 * Step to version 16, wrapping a version-15 updater: creates tb_schedulestages with the same
 * columns and stageId primary key that onCreate uses.
 */
package com.calvidor.managementlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class NetHospitalUpdater16 extends SQLiteUpdater {

    public NetHospitalUpdater16(Context ctx) {
        super(new NetHospitalUpdater15(ctx));
    }

    @Override
    public int getVersion() {
        return 16;
    }

    @Override
    public int onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //create tb_schedulestages  table
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_schedulestages (stageId INTEGER PRIMARY KEY ,patientId INTEGER,stageName VARCHAR(100),startTime VARCHAR(100),endTime VARCHAR(100),objective VARCHAR(100),tips TEXT,taskItems TEXT,str_StartDate VARCHAR(32),str_endDate VARCHAR(32),TaskFrequency INTEGER)");
        // Returns 16 without reading oldVersion or newVersion; the IF NOT EXISTS above leaves an
        // existing table and its rows alone.
        return getVersion();
    }
}
