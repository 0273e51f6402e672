/*
 * Step to version 15, wrapping a version-14 updater: rebuilds tb_msgsummary so ArchiveType is
 * declared BIGINT while keeping every stored row. SQLite cannot change a column's type in place,
 * so the table is renamed, recreated, refilled and the old copy dropped.
 */
package com.calvidor.managementlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class NetHospitalUpdater15 extends SQLiteUpdater {

    public NetHospitalUpdater15(Context ctx) {
        super(new NetHospitalUpdater14(ctx));
    }

    @Override
    public int getVersion() {
        return 15;
    }

    @Override
    public int onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String sql1 = "ALTER TABLE tb_msgsummary RENAME TO tb_msgsummary_old";
        String sql2 = "CREATE TABLE IF NOT EXISTS tb_msgsummary (AchiveId LONG,PatientId LONG,PatientFullName TEXT,Description TEXT,ArchiveType BIGINT,ArchiveTime DateTime,ViewUrl TEXT,IsRead INTEGER,HospitalID INTEGER,strMsgID TEXT,DataSource TEXT,Title TEXT,LinkText TEXT,OpenMode INTEGER,SubArchiveType INTEGER,SourceType INTEGER,OrgId INTEGER,DoctorId INTEGER)";
        String sql3 = "INSERT INTO tb_msgsummary (AchiveId,PatientId,PatientFullName,Description,ArchiveType,ArchiveTime,ViewUrl,IsRead,HospitalID,strMsgID,DataSource,Title,LinkText,"
                + "OpenMode,SubArchiveType,SourceType,OrgId,DoctorId) SELECT AchiveId,PatientId,PatientFullName,Description,ArchiveType,ArchiveTime,ViewUrl,IsRead,HospitalID,strMsgID,"
                + "DataSource,Title,LinkText,OpenMode,SubArchiveType,SourceType,OrgId,DoctorId FROM tb_msgsummary_old";
        String sql4 = "DROP TABLE tb_msgsummary_old";
        // Order matters: the rename frees the name so CREATE IF NOT EXISTS makes a new table, the
        // INSERT names all eighteen columns on both sides, and the old table is dropped only after
        // its rows are copied.
        db.execSQL(sql1);
        db.execSQL(sql2);
        db.execSQL(sql3);
        db.execSQL(sql4);
        return getVersion();
    }
}
