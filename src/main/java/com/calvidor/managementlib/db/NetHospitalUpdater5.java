/*
 * Version-5 link chained after NetHospitalUpdater4, rebuilding tb_hospitalinfo to add ProjectCode
 * through a rename, create, copy and drop.
 */
package com.calvidor.managementlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class NetHospitalUpdater5 extends SQLiteUpdater 
{
	public NetHospitalUpdater5(Context context) 
	{
		super(new NetHospitalUpdater4(context));
	}

	@Override
	public int getVersion() 
	{
		return 5;
	}

	@Override
	public int onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		// Renaming first frees the name for the new definition; if a tb_hospitalinfo_old table
		// already exists, this rename fails.
		db.execSQL("ALTER TABLE tb_hospitalinfo RENAME TO tb_hospitalinfo_old");
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_hospitalinfo (HospitalID INTEGER PRIMARY KEY,HospitalName TEXT,EHospitalName TEXT,"
				+ "MobileSiteUrl TEXT,HealthFunUrl TEXT,JyFunUrl TEXT,MessageTypeUrl TEXT,DoctorUrl TEXT,ProjectCode TEXT)");
		// Existing rows get '' for ProjectCode.
		db.execSQL("INSERT INTO tb_hospitalinfo SELECT HospitalID, HospitalName, EHospitalName, MobileSiteUrl, HealthFunUrl, JyFunUrl, MessageTypeUrl,"
				+ "DoctorUrl, '' FROM tb_hospitalinfo_old");
		db.execSQL("DROP TABLE tb_hospitalinfo_old");
	    return getVersion();
	}

}
