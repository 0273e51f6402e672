/*
 * Version-3 link of the schema-upgrade chain. Its constructor hands a NetHospitalUpdater2 to
 * SQLiteUpdater as the previous link, so SQLiteUpdater.update runs that link first when the stored
 * version is below 2. This onUpgrade then adds the update-tracking tables and reports version 3.
 */
package com.calvidor.managementlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calvidor.managementlib.log.LogConsts;
import com.calvidor.managementlib.utils.NethospitalConsts;

public class NetHospitalUpdater3 extends SQLiteUpdater
{
	  private final static String TAG = LogConsts.TAG_PREFIX + "NetHospitalUpdater3";

	private Context mContext = null;
	
	public NetHospitalUpdater3(Context context) 
	{  
		super(new NetHospitalUpdater2(context));
		mContext = context;
	}
	
	@Override
	public int getVersion() 
	{
		return 3;
	}

	@Override
	public int onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS mb_update (ID INTEGER PRIMARY KEY AUTOINCREMENT, DeviceType INTEGER NOT NULL, "
				+ "BusinessType INTEGER NOT NULL, Version VARCHAR(15) NOT NULL, Url TEXT NOT NULL, Guid TEXT NOT NULL, "
				+ "FileID TEXT, FilePath TEXT, FileSize INTEGER, DownloadedSize INTEGER, MD5 TEXT NOT NULL, Desc TEXT)");
		
		// The replace strips the enforceupgrade column from the shared table definition; if that
		// exact text is absent, the statement runs unchanged.
		db.execSQL(NethospitalConsts.CREATE_TABLE_UPDATE_LATEST_INFO.replace(",enforceupgrade text", ""));

		db.execSQL("CREATE TABLE IF NOT EXISTS mb_update_constraint (UpgradeID INTEGER, ParentID INTEGER NOT NULL, "
				+ "ParentMaxVersion VARCHAR(15), ParentMinVersion VARCHAR(15), ChildID INTEGER NOT NULL, "
				+ "ChildMaxVersion VARCHAR(15), ChildMinVersion VARCHAR(15))");
		
		db.execSQL(NethospitalConsts.CREATE_TABLE_UPDATE_CONSTRAINT_LATEST_INFO);
		return getVersion();
	}

}
