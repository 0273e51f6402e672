/*
 * Step to version 13, wrapping a version-12 updater: discards tb_msgsummary and recreates it
 * empty, with ArchiveType declared INTEGER.
 */
package com.calvidor.managementlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class NetHospitalUpdater13 extends SQLiteUpdater {

    public NetHospitalUpdater13(Context ctx) {
        super(new NetHospitalUpdater12(ctx));
    }

    @Override
    public int getVersion() {
        return 13;
    }

    @Override
    public int onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Plain DROP TABLE throws if tb_msgsummary is absent, and all stored messages are lost
        // since nothing is copied over.
        db.execSQL("DROP TABLE tb_msgsummary");
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_msgsummary (AchiveId LONG,PatientId LONG,PatientFullName TEXT,Description TEXT,ArchiveType INTEGER,ArchiveTime DateTime,ViewUrl TEXT,IsRead INTEGER,HospitalID INTEGER,strMsgID TEXT,DataSource TEXT,Title TEXT,LinkText TEXT,OpenMode INTEGER,SubArchiveType INTEGER,SourceType INTEGER,OrgId INTEGER,DoctorId INTEGER)");
        return getVersion();
    }
}
