/*
 * Step to version 17, wrapping a version-16 updater: creates tb_schedulestages again and adds
 * tb_itemattachment, each with IF NOT EXISTS.
 */
package com.calvidor.managementlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class NetHospitalUpdater17 extends SQLiteUpdater {

    public NetHospitalUpdater17(Context ctx) {
        super(new NetHospitalUpdater16(ctx));
    }

    @Override
    public int getVersion() {
        return 17;
    }

    @Override
    public int onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //create tb_schedulestages  table
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_schedulestages (stageId INTEGER PRIMARY KEY ,patientId INTEGER,stageName VARCHAR(100),startTime VARCHAR(100),endTime VARCHAR(100),objective VARCHAR(100),tips TEXT,taskItems TEXT,str_StartDate VARCHAR(32),str_endDate VARCHAR(32),TaskFrequency INTEGER)");
        //create tb_itemattachment  table
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_itemattachment (TaskItemId INTEGER,CreateTime VARCHAR(100),patientId INTEGER,TaskFrequency INTEGER)");

        // When the version-16 step has already made tb_schedulestages, the first statement does
        // nothing, so only tb_itemattachment is new; it has no primary key, so repeated rows are
        // allowed.
        return getVersion();
    }
}
