/*
 * Version-4 link chained after NetHospitalUpdater3. Its onUpgrade rebuilds tb_msgsummary with four
 * added columns: it renames the old table, creates the new one, copies the rows across and drops
 * the old copy.
 */
package com.calvidor.managementlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calvidor.managementlib.log.LogConsts;

public class NetHospitalUpdater4 extends SQLiteUpdater 
{
	private final static String TAG = LogConsts.TAG_PREFIX + "NetHospitalUpdater4";

	private Context mContext = null;
	
	public NetHospitalUpdater4(Context context) 
	{  
		super(new NetHospitalUpdater3(context));
		mContext = context;
	}
	
	@Override
	public int getVersion() 
	{
		return 4;
	}

	@Override
	public int onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		db.execSQL("ALTER TABLE tb_msgsummary RENAME TO tb_msgsummary_old");
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_msgsummary (AchiveId LONG,PatientId LONG,PatientFullName TEXT,Description TEXT,"
				+ "ArchiveType INTEGER,ArchiveTime DateTime,ViewUrl TEXT,IsRead INTEGER,HospitalID INTEGER,strMsgID TEXT,"
				+ "DataSource TEXT,Title TEXT,LinkText TEXT,OpenMode INTEGER)");
		// The copy matches columns by position, so the selected list must follow the new table's
		// column order; DataSource, Title and LinkText get '' and OpenMode gets 0.
		db.execSQL("INSERT INTO tb_msgsummary SELECT AchiveId, PatientId, PatientFullName, Description, ArchiveType, ArchiveTime, ViewUrl,"
				+ "IsRead, HospitalID, strMsgID, '', '','',0 FROM tb_msgsummary_old");
		db.execSQL("DROP TABLE tb_msgsummary_old");
	    return getVersion();
	}

}
