/*
 * Step to schema version 10: wraps a version-9 updater built from the same Context and creates
 * mb_measure_plan with the same columns onCreate uses.
 */
package com.calvidor.managementlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class NetHospitalUpdater10 extends SQLiteUpdater {
    public NetHospitalUpdater10(Context ctx) {
        super(new NetHospitalUpdater9(ctx));
    }

    @Override
    public int getVersion() {
        return 10;
    }

    @Override
    public int onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // create measureplan  table
        db.execSQL("CREATE TABLE IF NOT EXISTS mb_measure_plan (HospitalID INTEGER,UserID INTEGER,MSID INTEGER,MSMeasureID INTEGER ,ArchiveType INTEGER,FreqValue INTEGER,FreqTypeID INTEGER,MeasureStartDate DateTime,MeasureEndDate DateTime)");
        // Returns 10 whatever oldVersion and newVersion hold; neither parameter is read.
        return getVersion();
    }

}
