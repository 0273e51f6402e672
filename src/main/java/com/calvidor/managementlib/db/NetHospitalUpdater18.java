/*
 * Step to version 18, wrapping a version-17 updater: creates tb_schedulestages_2 and
 * tb_itemattachment_2, copies of the earlier two tables with an added currentMonth column.
 */
package com.calvidor.managementlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class NetHospitalUpdater18 extends SQLiteUpdater {

    public NetHospitalUpdater18(Context ctx) {
        super(new NetHospitalUpdater17(ctx));
    }

    @Override
    public int getVersion() {
        return 18;
    }

    @Override
    public int onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //create tb_schedulestages_2 table
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_schedulestages_2 (stageId INTEGER ,patientId INTEGER,stageName VARCHAR(100),startTime VARCHAR(100),endTime VARCHAR(100),objective VARCHAR(100),tips TEXT,taskItems TEXT,str_StartDate VARCHAR(32),str_endDate VARCHAR(32),TaskFrequency INTEGER,currentMonth VARCHAR(32))");
        //create tb_itemattachment_2 table
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_itemattachment_2 (TaskItemId INTEGER,CreateTime VARCHAR(100),patientId INTEGER,TaskFrequency INTEGER,currentMonth VARCHAR(32))");

        // Unlike tb_schedulestages, tb_schedulestages_2 has no primary key on stageId, so the same
        // stageId may appear in many rows; the method returns 18.
        return getVersion();
    }
}
