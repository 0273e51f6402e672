/*
 * Version-6 link chained after NetHospitalUpdater5; its onUpgrade only adds the
 * mb_push_service_info table, keyed by HospitalID.
 */
package com.calvidor.managementlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class NetHospitalUpdater6 extends SQLiteUpdater
{
	public NetHospitalUpdater6(Context context) 
	{
		super(new NetHospitalUpdater5(context));
	}

	@Override
	public int getVersion() 
	{
		return 6;
	}

	@Override
	public int onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		// IF NOT EXISTS lets this run on a database that already has the table.
		db.execSQL("CREATE TABLE IF NOT EXISTS mb_push_service_info (HospitalID INTEGER PRIMARY KEY,ServiceVersion TEXT,"
				+ "Token TEXT,PushServerIpAdress TEXT,Port INTEGER,ServerName TEXT)");
	    return getVersion();
	}
}
