/*
 * Version-7 link chained after NetHospitalUpdater6, rebuilding tb_hospitalinfo again to add
 * ServiceTip, ConfigItem, OrgId and ShowOrder after the ProjectCode column that version 5 added.
 */
package com.calvidor.managementlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class NetHospitalUpdater7 extends SQLiteUpdater 
{
	public NetHospitalUpdater7(Context context) 
	{
		super(new NetHospitalUpdater6(context));
	}

	@Override
	public int getVersion() 
	{
		return 7;
	}

	@Override
	public int onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		db.execSQL("ALTER TABLE tb_hospitalinfo RENAME TO tb_hospitalinfo_old");
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_hospitalinfo (HospitalID INTEGER PRIMARY KEY,HospitalName TEXT,EHospitalName TEXT,"
				+ "MobileSiteUrl TEXT,HealthFunUrl TEXT,JyFunUrl TEXT,MessageTypeUrl TEXT,DoctorUrl TEXT,ProjectCode TEXT,"
				+ "ServiceTip TEXT ,ConfigItem INTEGER, OrgId INTEGER, ShowOrder INTEGER)");
		// ProjectCode is carried over from the version-5 table and the four new columns each get
		// ''; SQLite's type affinity stores '' as text even in the INTEGER columns.
		db.execSQL("INSERT INTO tb_hospitalinfo SELECT HospitalID, HospitalName, EHospitalName, MobileSiteUrl, HealthFunUrl, JyFunUrl, MessageTypeUrl,"
				+ "DoctorUrl, ProjectCode, '', '', '', '' FROM tb_hospitalinfo_old");
		db.execSQL("DROP TABLE tb_hospitalinfo_old");
	    return getVersion();
	}

}
