/*
 * Version-8 link chained after NetHospitalUpdater7; it adds the SubArchiveType column to
 * tb_msgsummary in place.
 */
package com.calvidor.managementlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class NetHospitalUpdater8 extends SQLiteUpdater
{

	public NetHospitalUpdater8(Context ctx)
	{
		super(new NetHospitalUpdater7(ctx));
	}

	@Override
	public int getVersion()
	{
		return 8;
	}

	@Override
	public int onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Rows already present get NULL in the new column.
		String strSql = "alter table tb_msgsummary add SubArchiveType INTEGER";
		db.execSQL(strSql);
		return getVersion();
	}

}
