/*
 * Bridges Android's SQLiteOpenHelper to a creator and an updater chain. The creator supplies the
 * file name and target version and builds a new database. Upgrades and downgrades go to the
 * updater, which walks from the stored version to the creator's version.
 */
package com.calvidor.managementlib.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.calvidor.managementlib.log.LogConsts;
import com.calvidor.managementlib.log.Logcat;

public class SQLiteHelper extends SQLiteOpenHelper
{
	private final static String TAG = LogConsts.TAG_PREFIX + "SQLiteHelper";
	
	private final SQLiteCreator mCreator;
	private final SQLiteUpdater mUpdater;
	
	public SQLiteHelper(Context context, SQLiteDatabase.CursorFactory factory, SQLiteCreator creator, SQLiteUpdater updater)
	{
		super(context, creator.getName(), factory, creator.getVersion());
		mCreator = creator;
		mUpdater = updater;
	}
	
	public SQLiteHelper(Context context, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler, SQLiteCreator creator, SQLiteUpdater updater)
	{
		super(context, creator.getName(), factory, creator.getVersion(), errorHandler);
		mCreator = creator;
		mUpdater = updater;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		mCreator.create(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// With no updater an upgrade changes nothing, yet SQLiteOpenHelper still records the new
		// version afterwards; the version returned by update is not used.
		if(mUpdater != null)
		{
			mUpdater.update(db, oldVersion, newVersion);
		}
	}
	
	@Override public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		if(mUpdater != null)
		{
			mUpdater.downgrade(db, oldVersion, newVersion);
		}
    }
	
	@Override
	public SQLiteDatabase getReadableDatabase()
	{
		SQLiteDatabase db;
		
		try
		{
			db = super.getReadableDatabase();
		}
		// Fall back to a writable database if the readable one cannot be opened
		catch(SQLiteException e)
		{
			Logcat.d(TAG, "", e);
			// The writable attempt can throw too, and that exception reaches the caller.
			db = super.getWritableDatabase();
		}
		return db;
	}
}
