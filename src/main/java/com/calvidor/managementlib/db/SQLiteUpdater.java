/*
 * Base for a chain of versioned schema steps, each linked to a previous, lower-version step.
 * update recurses down while the previous link's version is above the stored one. Each onUpgrade
 * then runs on the way back, and the version it returns becomes the next step's oldVersion.
 * downgrade runs this step's onDowngrade first, then hands the lower result to the previous link.
 */
package com.calvidor.managementlib.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public abstract class SQLiteUpdater
{
	private SQLiteUpdater mPrevUpdater = null;  
	
	public void setPrevUpdater(SQLiteUpdater prevUpdater)
	{
		mPrevUpdater = prevUpdater;
	}

	public SQLiteUpdater()
	{
		
	}
	
	public SQLiteUpdater(SQLiteUpdater prevUpdater)
	{
		mPrevUpdater = prevUpdater;
	}
	
	public abstract int getVersion();

	public int update(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		int resultVersion;
		
		if(oldVersion > newVersion)
		{
			throw new IllegalArgumentException("'oldVersion' is greater than 'newVersion'.");
		}
		else if(oldVersion == newVersion)
		{
			resultVersion = newVersion;
		}
		else
		{
			// Let earlier updaters in the chain bring the database up to their version first
			if(mPrevUpdater != null && mPrevUpdater.getVersion() > oldVersion)
			{
				// With oldVersion 5 on link 9: 9 defers to 8, 8 to 7 and 7 to 6. Link 5 is not
				// above 5, so 6 upgrades and returns 6, then 7, 8 and 9 follow in turn.
				oldVersion = mPrevUpdater.update(db, oldVersion, newVersion);
			}
			
			resultVersion = onUpgrade(db, oldVersion, newVersion);
		}
		
		return resultVersion;
	}
	
	public int downgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		int resultVersion;
		
		if(oldVersion < newVersion)
		{
			throw new IllegalArgumentException("'oldVersion' is less than 'newVersion'.");
		}
		else if(oldVersion == newVersion)
		{
			resultVersion = newVersion;
		}
		else
		{
			resultVersion = onDowngrade(db, oldVersion, newVersion);
			
			if(mPrevUpdater != null && mPrevUpdater.getVersion() < resultVersion)
			{
				resultVersion = mPrevUpdater.downgrade(db, resultVersion, newVersion);
			}
		}
		
		return resultVersion;
	}
	
	public abstract int onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	public int onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Any link that does not override this makes downgrade fail with this exception.
		throw new SQLiteException("Can't downgrade database from version " + oldVersion + " to "
				+ newVersion);
	}
}
