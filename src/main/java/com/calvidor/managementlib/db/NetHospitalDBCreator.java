/*
 * Describes the Nethospital database for SQLiteCreator: its file name, schema version 18, and an
 * onCreate that runs sixteen statements to build every table in its newest form. Columns that the
 * updaters add one version at a time, such as UserPhone and Address in tb_user, UserName in
 * tb_userloadrecord, Advertisement in tb_hospitalinfo and enforceupgrade in mb_update, already
 * appear here. A new database and one upgraded step by step therefore end with matching columns in
 * those tables. Two statements come from DDL strings in NethospitalConsts rather than inline SQL.
 */
package com.calvidor.managementlib.db;

import android.database.sqlite.SQLiteDatabase;

import com.calvidor.managementlib.utils.NethospitalConsts;

/**
 * Subclass of SQLiteCreator that only answers with fixed values and DDL; it keeps no state.
 */
public class NetHospitalDBCreator extends SQLiteCreator {

    @Override
    public String getName() {
        return "Nethospital.db";
    }

    @Override
    public int getVersion() {
        // Equals the number returned by NetHospitalUpdater18, the newest updater in the chain; a
        // new schema step needs a higher number here, a matching updater and the same change in
        // onCreate.
        return 18;
    }

    /**
     * Each inline statement uses IF NOT EXISTS, so tables already present keep their rows.
     * tb_user, tb_hospitalinfo, tb_config, mb_push_service_info and tb_schedulestages have a
     * primary key, so a second row with the same key is refused; tb_msgsummary and both _2 tables
     * have none and can hold repeated rows. The _2 tables add a currentMonth column to the two
     * tables they copy. tb_config's NOT NULL Value is why NetHospitalDBHelper.writeConfig stores
     * "" for null. mb_update's ID is AUTOINCREMENT, so SQLite never reuses a deleted ID, and
     * SQLite does not enforce VARCHAR lengths.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //create user table
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_user (XYSAccount VARCHAR(32) PRIMARY KEY,AutoLoad INTEGER,BindUser INTEGER,XYSToken INTEGER,UserID INTEGER,MemberAccount VARCHAR,Password TEXT,MemberName TEXT,SexCode SMALLINT,Birthday TEXT,PidCode TEXT,Phone VARCHAR(32),EMail TEXT,SubSysID TEXT,EmergencyContact TEXT,EmergencyPhone VARCHAR(32),HospitalID INTEGER,PicturePath TEXT,NickName TEXT,UserPhone VARCHAR(32),Address text)");
        //create Hospital Information table
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_hospitalinfo (HospitalID INTEGER PRIMARY KEY,HospitalName TEXT,EHospitalName TEXT,MobileSiteUrl TEXT,HealthFunUrl TEXT,JyFunUrl TEXT,MessageTypeUrl TEXT,DoctorUrl TEXT,ProjectCode TEXT,ServiceTip TEXT ,ConfigItem INTEGER, OrgId INTEGER, ShowOrder INTEGER,Advertisement text)");
        //create HospitalMsg table
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_msgsummary (AchiveId LONG,PatientId LONG,PatientFullName TEXT,Description TEXT,ArchiveType BIGINT,ArchiveTime DateTime,ViewUrl TEXT,IsRead INTEGER,HospitalID INTEGER,strMsgID TEXT,DataSource TEXT,Title TEXT,LinkText TEXT,OpenMode INTEGER,SubArchiveType INTEGER,SourceType INTEGER,OrgId INTEGER,DoctorId INTEGER)");
        //create config  table
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_config (Key VARCHAR(20) PRIMARY KEY,   Value VARCHAR(100) NOT NULL)");
        //create user load record table
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_userloadrecord (Account TEXT,PassWord TEXT,IsSave INTEGER,HospitalID INTEGER,LoadDate TEXT,UserName TEXT)");
        //create page monitor table
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_pagemonitorrecord(userId INTEGER,hospitalID INTEGER,phoneNumber VARCHAR(32),url TEXT,pagetitle VARCHAR(32),visittime DateTime,staytime DateTime)");
        //create update table
        db.execSQL("CREATE TABLE IF NOT EXISTS mb_update (ID INTEGER PRIMARY KEY AUTOINCREMENT, DeviceType INTEGER NOT NULL, BusinessType INTEGER NOT NULL, Version VARCHAR(15) NOT NULL, Url TEXT NOT NULL, Guid TEXT NOT NULL, FileID TEXT, FilePath TEXT, FileSize INTEGER, DownloadedSize INTEGER, MD5 TEXT NOT NULL, Desc TEXT,enforceupgrade text)");
        //create update lates info table
        db.execSQL(NethospitalConsts.CREATE_TABLE_UPDATE_LATEST_INFO);
        //create update constraint table
        db.execSQL("CREATE TABLE IF NOT EXISTS mb_update_constraint (UpgradeID INTEGER, ParentID INTEGER NOT NULL, ParentMaxVersion VARCHAR(15), ParentMinVersion VARCHAR(15), ChildID INTEGER NOT NULL, ChildMaxVersion VARCHAR(15), ChildMinVersion VARCHAR(15))");
        //create update constraint lates info table
        db.execSQL(NethospitalConsts.CREATE_TABLE_UPDATE_CONSTRAINT_LATEST_INFO);
        //create push service info table
        db.execSQL("CREATE TABLE IF NOT EXISTS mb_push_service_info (HospitalID INTEGER PRIMARY KEY,ServiceVersion TEXT,Token TEXT,PushServerIpAdress TEXT,Port INTEGER,ServerName TEXT)");
        //create measureplan  table
        db.execSQL("CREATE TABLE IF NOT EXISTS mb_measure_plan (HospitalID INTEGER,UserID INTEGER,MSID INTEGER,MSMeasureID INTEGER ,ArchiveType INTEGER,FreqValue INTEGER,FreqTypeID INTEGER,MeasureStartDate DateTime,MeasureEndDate DateTime)");
        //create tb_schedulestages  table
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_schedulestages (stageId INTEGER PRIMARY KEY ,patientId INTEGER,stageName VARCHAR(100),startTime VARCHAR(100),endTime VARCHAR(100),objective VARCHAR(100),tips TEXT,taskItems TEXT,str_StartDate VARCHAR(32),str_endDate VARCHAR(32),TaskFrequency INTEGER)");
        //create tb_itemattachment  table
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_itemattachment (TaskItemId INTEGER,CreateTime VARCHAR(100),patientId INTEGER,TaskFrequency INTEGER)");
        //create tb_schedulestages_2 table
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_schedulestages_2 (stageId INTEGER ,patientId INTEGER,stageName VARCHAR(100),startTime VARCHAR(100),endTime VARCHAR(100),objective VARCHAR(100),tips TEXT,taskItems TEXT,str_StartDate VARCHAR(32),str_endDate VARCHAR(32),TaskFrequency INTEGER,currentMonth VARCHAR(32))");
        //create tb_itemattachment_2 table
        db.execSQL("CREATE TABLE IF NOT EXISTS tb_itemattachment_2 (TaskItemId INTEGER,CreateTime VARCHAR(100),patientId INTEGER,TaskFrequency INTEGER,currentMonth VARCHAR(32))");
    }
}
