/*
 * Persists push-service connection settings (version, token, server address, port and server name)
 * per hospital in mb_push_service_info. saveServiceInfo first counts the hospital's rows with
 * countServiceInfoRecord and then inserts when there are none or updates otherwise, so repeated
 * saves for one hospital rewrite its row instead of adding rows. getServiceInfo reads that row
 * back into a ServerInfo. Each method gets its own helper from NetHospitalDBHelper and closes it
 * before returning.
 */
package com.calvidor.managementlib.Manager;

import android.content.Context;
import android.database.Cursor;

import com.calvidor.managementlib.bean.ServerInfo;
import com.calvidor.managementlib.db.NetHospitalDBHelper;
import com.calvidor.managementlib.db.SQLiteHelper;
import com.calvidor.managementlib.log.LogConsts;
import com.calvidor.managementlib.log.Logcat;

public class ServiceInfoManager
{
	final private static String TAG = LogConsts.TAG_PREFIX + ServiceInfoManager.class.getSimpleName();
	private Context mContext;
	
	public ServiceInfoManager(Context context)
	{
		mContext = context;
	}
	
	public boolean saveServiceInfo(ServerInfo stServerInfo)
	{
		SQLiteHelper dbHelper = NetHospitalDBHelper.getNetHospitalDBHelper( mContext );
		boolean result = true;
		// A count of zero means the hospital has no row yet, so one is inserted; any other count
		// updates every row with that ID. Exceptions from the count are not caught here and reach
		// the caller.
		long lHospitalID=countServiceInfoRecord(stServerInfo.getiHospitalID());
		if(lHospitalID == 0)
		{
			try
			{
				// Hospital ID and port are written into the SQL text as numbers; version, token,
				// address and server name are bound to the four ? placeholders in that order.
				dbHelper.getWritableDatabase().execSQL( "insert into mb_push_service_info("
						+ "HospitalID ,"
						+ "ServiceVersion,"
						+ "Token,"
						+ "PushServerIpAdress,"
						+ "Port,"
						+ "ServerName"
						+ ") values( "+
						stServerInfo.getiHospitalID() + ", ?, ?, ?, " +
						stServerInfo.getPort() + ", ? "+
						")",
						new Object[]{ String.valueOf( stServerInfo.getWebVersion() ),
								String.valueOf( stServerInfo.getToken() ),
								String.valueOf( stServerInfo.getIpAddress() ),
								String.valueOf( stServerInfo.getServername() ) }
				);
			}
			catch( Exception e )
			{
				// An insert failure is logged and reported as false.
				result = false;
				Logcat.e( TAG, "Failed to saveServiceInfo!", e );
			}
			finally
			{
				dbHelper.close();
			}
		}else{
			try
			{
				// Uses the same bound argument order as the insert, with the port again written
				// into the SQL text.
				dbHelper.getWritableDatabase().execSQL( "update mb_push_service_info set "
						+ "ServiceVersion = ?, "
						+ "Token = ?, "
						+ "PushServerIpAdress = ?,"
						+ "Port = " + stServerInfo.getPort() + ","
						+ "ServerName = ?"
						+ " where HospitalID =" +
						stServerInfo.getiHospitalID(),
						new Object[]{ String.valueOf( stServerInfo.getWebVersion() ),
								String.valueOf( stServerInfo.getToken() ),
								String.valueOf( stServerInfo.getIpAddress() ),
								String.valueOf( stServerInfo.getServername() ) }
				);
			}
			catch( Exception e )
			{
				result = false;
				Logcat.e( TAG, "Failed to update saveServiceInfo!", e );
			}
			finally
			{
				dbHelper.close();
			}
		}
		return result;
	}
	
	public ServerInfo getServiceInfo(int HospitalID)
	{
		ServerInfo serviceInfo = null;
		SQLiteHelper dbHelper = NetHospitalDBHelper.getNetHospitalDBHelper( mContext );
		Cursor cur = null;
		try
		{
			// The hospital ID is passed as a bound selection argument here.
			cur = dbHelper.getReadableDatabase().query( "mb_push_service_info",
					new String[]{"HospitalID",
							"ServiceVersion",
							"Token",
							"PushServerIpAdress",
			                "Port",
			                "ServerName" },
					"HospitalID = ?",new String[]{String.valueOf(HospitalID)},null,null,null );

			// A ServerInfo is built only when exactly one row matches; no row, several rows or an
			// error all return null.
			if( ( cur != null ) && cur.moveToFirst() && cur.getCount() == 1 )
			{
				serviceInfo = new ServerInfo();
				serviceInfo.setiHospitalID( cur.getInt( cur.getColumnIndex( "HospitalID" ) ) );
				serviceInfo.setIpAddress( cur.getString( cur.getColumnIndex( "PushServerIpAdress" ) ) );
				serviceInfo.setPort( cur.getInt( cur.getColumnIndex( "Port" ) ) );
				serviceInfo.setServername( cur.getString( cur.getColumnIndex( "ServerName" ) ) );
				serviceInfo.setToken( cur.getString( cur.getColumnIndex( "Token" ) ) );
				serviceInfo.setWebVersion( cur.getString( cur.getColumnIndex( "ServiceVersion" ) ) );
			}
		}
		catch( Exception e )
		{
			// Errors are logged with the hospital ID and swallowed, so the method returns null.
			Logcat.e( TAG, "Failed to read config! HospitalID:" + String.valueOf( HospitalID ), e );
		}
		finally
		{
			if( cur != null )
			{
				cur.close();
			}
			dbHelper.close();
		}
		return serviceInfo;
	}

	/**
	 * select count(*) yields exactly one row, so column 0 of the first row holds the number of
	 * rows for the hospital; this count is what saveServiceInfo uses to choose between insert and
	 * update.
	 */
	public long countServiceInfoRecord(int iHospitalID)
	{
		SQLiteHelper dbHelper = NetHospitalDBHelper.getNetHospitalDBHelper( mContext );
		Cursor c = dbHelper.getWritableDatabase().rawQuery( "select count(*) from mb_push_service_info"
				+" where HospitalID = "+iHospitalID, null );
		c.moveToFirst();
		long count = c.getLong( 0 );
		if( c != null )
		{
			c.close();
		}
		dbHelper.close();
		return count;
	}
}
