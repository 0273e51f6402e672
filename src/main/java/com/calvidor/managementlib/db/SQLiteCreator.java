/*
 * Base for setting up a fresh database: it supplies the database name and version and builds the
 * schema through onCreate.
 */
package com.calvidor.managementlib.db;

import android.database.sqlite.SQLiteDatabase;

public abstract class SQLiteCreator
{
	public abstract String getName();
	public abstract int getVersion();
	
	public final void create(SQLiteDatabase db)
	{
		onCreate(db);
	}
	
	public abstract void onCreate(SQLiteDatabase db);
}
